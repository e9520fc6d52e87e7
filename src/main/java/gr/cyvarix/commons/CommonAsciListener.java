package gr.cyvarix.commons;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.models.Passenger;
import gr.cyvarix.tools.Tools;

/**
 * Accepts only ASCII text. A change containing other characters shows the "only English" toast
 * and is not passed on; any other change goes to onChange with the passenger given here, which
 * may be null.
 */
public abstract class CommonAsciListener implements TextWatcher {

	private Activity activity;

	private Passenger passenger;

	public CommonAsciListener(Activity activity, Passenger passenger) {
		this.activity = activity;
		this.passenger = passenger;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!Tools.isAscii(s.toString())) {
			Toast.makeText(activity, activity.getResources().getString(R.string.onlyEnglish), Toast.LENGTH_SHORT).show();
			return;
		}
		onChange(s, start, before, count, passenger);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	protected abstract void onChange(CharSequence s, int start, int before, int count, Passenger passenger);

}
