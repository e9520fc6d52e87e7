/*
 * Horizontal, non-cancelable progress dialog whose bar grows by increment, which is 1, for each
 * message sent to progressHandler, whatever the message holds.
 */
package gr.cyvarix.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CommonProgressbar extends ProgressDialog{
	
	String progressTitle;
	int increment = 1;
	
	/**
	 * Handler() binds to the looper of the thread that builds the dialog, so other threads can
	 * send it messages to advance the bar.
	 */
	public Handler progressHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	incrementProgressBy(increment);
	    }
	};

	public CommonProgressbar(Context context, String title) {
		super(context);
		this.progressTitle = title;
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setTitle(title);
		setCancelable(false);
	}
}
