package gr.cyvarix.javascript;

import gr.cyvarix.javascript.interfaces.JSCallBack;

public class AndroidJavascriptListener {

	JSCallBack[] jsCallBacks;
	
	/**
	 * It gets the callback function to be run and store it for future use.
	 * @param jsCallBacks
	 */
	public AndroidJavascriptListener(JSCallBack[] jsCallBacks){
		this.jsCallBacks = jsCallBacks;
	}

	/**
	 * It goes through all callback functions and calls the first one
	 * registered for the new search action.
	 * @param action
	 */
	public void load(String action){
		// A null array or a null element throws NullPointerException here. An empty array runs
		// nothing.
		for (JSCallBack cb : jsCallBacks){

			// Matching is always against NEW_SEARCH. The break means only the first matching
			// callback runs.
			if (cb.getAction().equals(JSCallBack.NEW_SEARCH)){
				cb.call();
				break;
			}
		}
	}
}
