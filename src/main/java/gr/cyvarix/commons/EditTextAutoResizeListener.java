/*
 * Resizes an EditText's font as its text changes: it shrinks the text by a tenth while characters
 * are added to 16 or more characters, and grows it by a tenth when characters are replaced or
 * removed. It shrinks only above size 10 and grows only below 18, in scaled units, and blank text
 * leaves the size alone.
 */
package gr.cyvarix.commons;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class EditTextAutoResizeListener implements TextWatcher{

	EditText editText;
	public static final int MINIMUM_TEXT_SIZE = 10;
	public static final int MAXIMUM_TEXT_LENGTH = 14;
	public static final int MAXIMUM_TEXT_SIZE = 18;
	public EditTextAutoResizeListener(EditText editText) {
		super();
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		Log.d(getClass().getName(), "email text size: "+editText.getTextSize()+" before: "+before+" after: "+count);
		if(s!=null && !s.toString().trim().equals("")){
			String inserttedText = s.toString();
			// getTextSize is in pixels, while the limits and setTextSize are in scaled units.
			float textSize = editText.getTextSize() / editText.getResources().getDisplayMetrics().scaledDensity;
			
			// length is an int, so this test passes from 16 characters on. Size 18 becomes 18 -
			// 1.8 = 16.2, which is set as 16.
			if(inserttedText.length() >= 15.4 &&
					textSize>EditTextAutoResizeListener.MINIMUM_TEXT_SIZE &&
					count > 0 ){
				Double newSize = new Double( textSize-(textSize*.1));
				editText.setTextSize(newSize.intValue());
			}else 
			if(before>0 && textSize<EditTextAutoResizeListener.MAXIMUM_TEXT_SIZE){
				
				Double newSize = new Double( textSize+(textSize*.1));
				editText.setTextSize(newSize.intValue());
			}

		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}
