/*
 * Click listener that alternates between open and closed, starting closed. Each click swaps the
 * button between its close and plus images and calls onOpen or onClose for the new state.
 */
package gr.cyvarix.commons;

import android.view.View;
import android.widget.ImageButton;

import com.cyvarix.activities.R;

public abstract class CommonOpenCloseButtonListener implements View.OnClickListener {
	ImageButton button;
	private boolean closed = true;
	public CommonOpenCloseButtonListener(ImageButton button) {
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		if(closed) {
			closed = false;
			button.setImageResource(R.drawable.close_button);
			onOpen();
		}else {
			closed = true;
			button.setImageResource(R.drawable.plus_button);
			onClose();
		}
		
	}

	public abstract void onOpen();
	public abstract void onClose();
}
