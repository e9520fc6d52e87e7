package gr.cyvarix.javascript.interfaces;

public interface JSCallBack {
	
	/**
	 * load in AndroidJavascriptListener compares getAction() to this key with equals, so a match
	 * must be exact and case-sensitive.
	 */
	static final String NEW_SEARCH = "newSearch";

	/**
	 * It returns the action to be performed on the web element.
	 * @return String  - the action to be performed
	 */
	String getAction();
	
	/**
	 * It causes the web logic to be executed as implemented in the Class.
	 */
	void call();
}
