/*
 * Full-screen list picker driven by static fields. Callers fill simpleSelectorItems, and
 * optionally callback, before starting it. Rows show each item's title, and a tap passes the
 * item's value, title and callback title to callback, then closes the screen. Optional intent
 * extras show a heading and an explanatory text above the list. The statics are shared across the
 * process, so whatever last assigned them is what the next launch uses.
 */
package gr.cyvarix.activities.simpleSelector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.DefaultActivity;
import gr.cyvarix.commons.CommonCallback;

import java.util.List;

public class SimpleSelectorListActivity extends DefaultActivity {

	ListView simpleSelectorListView;

	public static final String SIMPLE_SELECTOR_TITLE="simpleSelectorTitle";
	
	public static final String SIMPLE_SELECTOR_TEXT="simpleSelectorText";

	/**
	 * May be null; a tap then only closes the screen.
	 */
	public static CommonCallback<Object> callback;
	
	/**
	 * Values 0, 1 and 2 follow the order in which onItemClick passes value, title and callback
	 * title to onCallBack.
	 */
	public static final int SELECTED_VALUE = 0;
	
	public static final int SELECTED_TITLE = 1;
	
	public static final int SELECTED_CALLBACK_TITLE = 2;
	
	/**
	 * Must be assigned before init runs, because the adapter is built over this list.
	 */
	public static List<SimpleSelectorItem> simpleSelectorItems;
	
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}


	@Override
	public void init(Bundle savedInstanceState) {

		initApplication(); 
		setContentView(R.layout.simple_selector);

		simpleSelectorListView = (ListView)findViewById( R.id.list_view);
		simpleSelectorListView.setAdapter( new SimpleListAdapter(this) );
		simpleSelectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> baseAdapter, View view, int position, long itemId) {
				
				if (callback != null ) {
					// The position indexes the same static list the adapter draws, so both stay
					// aligned as long as the list is not swapped while shown.
					SimpleSelectorItem item =  simpleSelectorItems.get( position );
					callback.onCallBack(item.getValue(), item.getTitle(), item.getCallBackTitle()   );
				}
				
				// Runs whether or not a callback is set, so every tap ends the screen.
				finish();
			}
		});
		
		// The label stays at its layout visibility unless this extra is present.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SIMPLE_SELECTOR_TITLE) ) {
			String title = getIntent().getExtras().getString( SIMPLE_SELECTOR_TITLE  );
			((TextView)findViewById( R.id.simple_selector_label )).setText( title );
			findViewById( R.id.simple_selector_label  ).setVisibility( TextView.VISIBLE );
		}
		
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SIMPLE_SELECTOR_TEXT ) ) {
			String text = getIntent().getExtras().getString( SIMPLE_SELECTOR_TEXT  );
			((TextView)findViewById( R.id.simple_selector_text )).setText( text );
			findViewById( R.id.simple_selector_text  ).setVisibility( TextView.VISIBLE );
		}
		
	}
	
	/**
	 * Backed directly by the static item list; getView reads titles from it by position.
	 */
	class SimpleListAdapter extends ArrayAdapter<SimpleSelectorItem> {

		public SimpleListAdapter( Context context ) {
			super( context , R.layout.simple_selector_row, simpleSelectorItems);
		}


		@Override
		public View getView(  int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if ( view == null) { // if it's not recycled, inflate a new row
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.simple_selector_row, null);
			}
 
			TextView itemTitle = (TextView)  view.findViewById( R.id.item_title );
			itemTitle.setText( simpleSelectorItems.get( position ).getTitle() );
			
			
			
			return view;
		}
		
	}


}
