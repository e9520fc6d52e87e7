package gr.cyvarix.plist.util;

import java.io.Serializable;

/**
 * Holds one StringBuilder for the whole life of the object. newBuilder() empties and returns
 * that same builder, so text written through it is what getBuilder() later reads.
 */
public class Stringer implements Serializable {
    private static final long serialVersionUID = 2380912573400236551L;
    private StringBuilder builder;

    public Stringer() {
	builder = new StringBuilder();
    }

    public StringBuilder newBuilder() {
	builder.setLength(0);
	return builder;
    }

    public StringBuilder getBuilder() {
	return builder;
    }

}
