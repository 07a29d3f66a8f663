// Stand-in for the Goolink media SDK's AViewRenderer: a VideoRenderer that shows frames on an AView and
// reports a change of the video size (on the view's UI thread).
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;

public class AViewRenderer implements VideoRenderer {

	private final Context context;
	private final AView view;
	private OnVideoSizeChangedListener listener;
	private int width;
	private int height;

	public AViewRenderer(Context context, AView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void render(Bitmap frame) {
		final int w = frame.getWidth();
		final int h = frame.getHeight();
		if (w != width || h != height) {
			width = w;
			height = h;
			final OnVideoSizeChangedListener l = listener;
			if (l != null) {
				view.post(new Runnable() {
					@Override
					public void run() {
						l.onVideoSizeChanged(AViewRenderer.this, w, h);
					}
				});
			}
		}
		view.setFrame(frame);
	}
}
