/*
 * Common contract for plist values that hold one typed value and can also be set from text.
 */
package gr.cyvarix.plist.xml.domain;

public interface IPListSimpleObject<E> {

	public E getValue();

	public void setValue(java.lang.String val);

	public void setValue(E val);

}
