/*
 * Plist integer node, holding a boxed Integer and tagging itself with the INTEGER type when it is
 * built.
 */
package gr.cyvarix.plist.xml.domain;

public class Integer extends PListObject implements IPListSimpleObject<java.lang.Integer> {
    private static final long serialVersionUID = -5952071046933925529L;
    protected java.lang.Integer intgr;

    public Integer() {
	setType(PListObjectType.INTEGER);
    }
    
    @Override
    public java.lang.Integer getValue() {
	return intgr;
    }

    @Override
    public void setValue(java.lang.Integer val) {
	this.intgr = val;
    }
    
    @Override
    public void setValue(java.lang.String val) {
	// Surrounding whitespace is trimmed before parsing, so " 12 " becomes 12. Non-numeric text
	// throws NumberFormatException, and null throws NullPointerException.
	this.intgr = new java.lang.Integer(java.lang.Integer.parseInt(val.trim()));
    }

}
