/*
 * Click listener that flips a checkbox-style image button between its checked and unchecked images
 * and reports each change through onSelect or onDeselect.
 */
package gr.cyvarix.commons;

import android.view.View;
import android.widget.ImageButton;

import com.cyvarix.activities.R;

public abstract class CommonToggleButtonListener implements View.OnClickListener {
	ImageButton imageButton;
	private boolean selected = false;
	public CommonToggleButtonListener(ImageButton button, boolean selected) {
		this.imageButton = button;
		this.selected= selected;
		// Only a true start sets the checked image; a false start keeps whatever image the button
		// already has.
		if(selected) {
			imageButton.setImageResource(R.drawable.checkbox_checked);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// The button stays disabled while the callback runs and is enabled again after it returns.
		imageButton.setEnabled(false);
		// The flag flips before the callback, so onSelect already sees isSelected() return true.
		if(!selected) {
			selected = true;
			imageButton.setImageResource(R.drawable.checkbox_checked);
			onSelect(v);
		}else {
			selected = false;
			imageButton.setImageResource(R.drawable.checkbox);
			onDeselect(v);
		}
		imageButton.setEnabled(true);	
	}

	public abstract void onSelect(View view);
	public abstract void onDeselect(View view);


	public boolean isSelected() {
		return selected;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
