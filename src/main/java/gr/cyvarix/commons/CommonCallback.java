/*
 * Generic callback that receives any number of values of one type.
 */
package gr.cyvarix.commons;

public interface CommonCallback<T> {
	void onCallBack(T... params);
}
