/*
 * Holds a plist real as a Float, set either directly or from element text.
 */
package gr.cyvarix.plist.xml.domain;

/**
 * Plist real node; the value stays null until a setter is called.
 */
public class Real extends PListObject implements IPListSimpleObject<Float> {
    private static final long serialVersionUID = -4204214862534504729L;
    protected Float real;

    public Real() {
	setType(PListObjectType.REAL);
    }

    @Override
    public Float getValue() {
	return real;
    }

    @Override
    public void setValue(Float val) {
	this.real = val;
    }

    @Override
    public void setValue(java.lang.String val) {
	// Surrounding whitespace is trimmed first, so " 1.5 " gives 1.5; unparsable text throws
	// NumberFormatException and a null string throws NullPointerException.
	this.real = new Float(Float.parseFloat(val.trim()));
    }

}
