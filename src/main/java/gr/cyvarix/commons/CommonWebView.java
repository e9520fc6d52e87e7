/*
 * WebView that paints a light blue fill under each draw before the page is rendered.
 */
package gr.cyvarix.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView {

	public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonWebView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//Background color to match your design..
		canvas.drawARGB(1, 214, 235, 254);
		// The fill's alpha is 1 out of 255, so it is almost fully transparent; super.onDraw then
		// paints the page over it.
		super.onDraw(canvas);
	}
}
