/*
 * Shows the string passed in the Intent extra param in the param1 text view. The work is done in
 * onCreate rather than in init, which is left empty, and getCurrentActivity returns the activity
 * itself.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvarix.activities.R;

public class TestActivity extends DefaultActivity {
	
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        
        Bundle extras = getIntent().getExtras();
        String param = extras.getString("param");
        TextView paramView = (TextView)findViewById(R.id.param1);
        paramView.setText(param);
        
    }



	@Override
	public void init(Bundle savedInstanceState) {

	}



	@Override
	public Activity getCurrentActivity() {
		return this;
	}
}
