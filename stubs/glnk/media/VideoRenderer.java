// Stand-in for the Goolink media SDK's VideoRenderer: where a GlnkPlayer puts the frames it decodes.
package glnk.media;

import android.graphics.Bitmap;

public interface VideoRenderer {

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	/** Shows one decoded frame (called by GlnkPlayer on its SDK thread). */
	void render(Bitmap frame);

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(VideoRenderer renderer, int width, int height);
	}
}
