/*
 * Plist string node that keeps its text in a Stringer builder rather than a plain field, and tags
 * itself as STRING.
 */
package gr.cyvarix.plist.xml.domain;

import gr.cyvarix.plist.util.Stringer;

public class String extends PListObject implements IPListSimpleObject<java.lang.String> {

    private static final long serialVersionUID = -8134261357175236382L;
    protected Stringer str;
    
    public String() {
	setType(PListObjectType.STRING);
	this.str = new Stringer();
    }

    @Override
    public java.lang.String getValue() {
	// Builds a fresh String from the builder's current contents on every call.
	return str.getBuilder().toString();
    }

    @Override
    public void setValue(java.lang.String val) {
	// Text is added through newBuilder().append, so the stored value comes from the builder that
	// newBuilder returns.
	str.newBuilder().append(val);
    }

}
