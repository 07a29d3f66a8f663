// Stand-in for the Goolink media SDK's AView: the view an AViewRenderer draws decoded frames on, scaled to
// the view's size (black until the first frame).
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class AView extends View {

	private Bitmap frame;
	private final Rect dst = new Rect();

	public AView(Context context) {
		super(context);
	}

	void setFrame(Bitmap frame) {
		synchronized (this) {
			this.frame = frame;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap b;
		synchronized (this) {
			b = frame;
		}
		if (b != null) {
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(b, null, dst, null);
		}
	}
}
