/*
 * Entry shown by the simple selector; all three strings reach its callback.
 */
package gr.cyvarix.activities.simpleSelector;

public interface SimpleSelectorItem {
	
	public String getTitle();
	
	public String getValue();
	
	public String getCallBackTitle();
}
