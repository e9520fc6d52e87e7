/*
 * Lays out a minus button, a number and a plus button in an inner container, and keeps an int
 * value within a minimum and maximum. Construction reads the bounds first, then initWidget builds
 * the three views and shows the starting value. Each button's click listener steps the value. Its
 * touch listener shows a hover image while the button is pressed, unless the value already sits at
 * that button's bound. Getters and setters expose the value, the minimum and the starting value.
 */
package gr.cyvarix.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;

/**
 * Minus/number/plus picker whose bounds and starting value come from the CyvarixSpinner XML
 * attributes.
 */
public class CommonSpinner extends LinearLayout implements Constants {

	private Context context;
	private LinearLayout container;
	ImageButton decreaseButton;
	TextView numberContainer;
	ImageButton increaseButton;

	int minValue;
	int maxValue;
	int initValue;
	
	/**
	 * Starts equal to initValue once attributes are read; changed only by the buttons and
	 * setValue.
	 */
	int value;
	
	OnClickListener decreaseButtonListener = new OnClickListener() {
		public void onClick(View v) {
			decreaseValue();
		}
	};
	OnClickListener increaseButtonListener = new OnClickListener() {
		public void onClick(View v) {
			increaseValue();
		}
	};
	AttributeSet attrs;

	public CommonSpinner(Context context, AttributeSet attr){
		super(context, attr);
		this.setOrientation(HORIZONTAL);
		this.context = context;
		this.attrs = attr;
		// The inner container receives the same attribute set, so XML layout attributes also apply
		// to it.
		container = new LinearLayout(context, attr);
		Log.d(getClass().getName(), "initValue: "+initValue);
		// Field initializers, including the touch listeners declared further down, have already
		// run, so initWidget installs non-null listeners.
		initWidget();
	}

	public CommonSpinner(Context _context) {
		super(_context);
		this.setOrientation(HORIZONTAL);
		context = _context;
		container = new LinearLayout(_context);
		initWidget();
		
	}

	private void initWidget() {
		// Read first so initValue is known before the number text is set.
		initAttributes();
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.HORIZONTAL);
		decreaseButton = new ImageButton(context);
		decreaseButton.setOnClickListener(decreaseButtonListener);
		decreaseButton.setOnTouchListener(decreaseButtonOnTouchListener);
		decreaseButton.setBackgroundResource(R.drawable.decrease_button);
		decreaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.addView(decreaseButton);

		numberContainer = new TextView(context);
		numberContainer.setTextSize(16);
		numberContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		numberContainer.setGravity(Gravity.CENTER);
		numberContainer.setTextColor(Color.rgb(0, 52, 156));
		numberContainer.setBackgroundResource(R.drawable.spinner_number);

		numberContainer.setText(Integer.toString(initValue));
		container.addView(numberContainer);
		
		increaseButton = new ImageButton(context);
		increaseButton.setOnClickListener(increaseButtonListener);
		increaseButton.setOnTouchListener(increaseButtonOnTouchListener);
		increaseButton.setBackgroundResource(R.drawable.increase_button);
		increaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.addView(increaseButton);

		addView(container);
	}

	private void initAttributes() {
		// A spinner built in code has no attribute set, so min, max and the starting value stay 0.
		if (attrs == null) {
			return;
		}
		// With an attribute set, minValue, maxValue and initValue must all be present as integer
		// strings; a missing one passes null to Integer.parseInt, which throws
		// NumberFormatException.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CyvarixSpinner);
		
		// styleable indices: min, max, default value
		minValue = Integer.parseInt(a.getString(R.styleable.CyvarixSpinner_minValue));
		maxValue = Integer.parseInt(a.getString(R.styleable.CyvarixSpinner_maxValue));
		initValue = Integer.parseInt(a.getString(R.styleable.CyvarixSpinner_initValue));
		// The TypedArray is returned for reuse and must not be read after this.
		a.recycle();
		value = initValue;
	}

	public void increaseValue() {
		// With min 0 and max 3, a press at 2 gives 3, and a press at 3 leaves both the value and
		// the text unchanged.
		if (value < maxValue) {
			value++;
			numberContainer.setText(Integer.toString(value));
		}

	}

	public void decreaseValue() {
		// Mirrors increaseValue: with min 0, a press at 0 does nothing.
		if (value > minValue) {
			value--;
			numberContainer.setText(Integer.toString(value));
		}
	}

	

	OnTouchListener decreaseButtonOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// At the minimum the plain image stays, so a press that cannot change the value shows
			// no hover; the click still reaches decreaseValue, which ignores it.
			if (value == minValue) {
				v.setBackgroundResource(R.drawable.decrease_button);
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.decrease_button_hover);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.decrease_button);
					break;
				}
			}
			// Returning false lets the button keep handling the touch, so its click listener still
			// fires.
			return false;
		}
	};
	OnTouchListener increaseButtonOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (value == maxValue) {
				v.setBackgroundResource(R.drawable.increase_button);
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.increase_button_hover);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.increase_button);
					break;
				}
			}
			return false;
		}
	};

	public int getValue() {
		return value;
	}

	public void setValue(int val) {
		value = val;
		
	}

	public int getMin() {
		return minValue;
	}

	public void setMin(int mini) {
		minValue = mini;	
	}

	/**
	 * The default value and the init value are the same field under two names.
	 */
	public int getDefaultValue() {
		return getInitValue();
	}

	public int getInitValue() {
		return initValue;
	}

	public void setDefaultValue(int defValue) {
		setInitValue(defValue);
	}

	public void setInitValue(int def_val) {
		initValue = def_val;
	}

}
