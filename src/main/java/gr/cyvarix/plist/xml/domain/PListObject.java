/*
 * Base for every plist node, carrying only a type tag and making the node cloneable and
 * serializable.
 */
package gr.cyvarix.plist.xml.domain;

import java.io.Serializable;

public class PListObject implements Cloneable, Serializable {
    private static final long serialVersionUID = -5258056855425643835L;
    /**
     * Remains null unless a subclass constructor or a caller sets it.
     */
    private PListObjectType type;

    public PListObjectType getType() {
	return type;
    }

    public void setType(PListObjectType type) {
	this.type = type;
    }

}
