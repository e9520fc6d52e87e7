/*
 * Carries one entry of a request plist: the key, the raw value, and the class that decides which
 * tag wraps the value. The first and last flags are only stored here, set and read by whatever
 * writes the plist. Identity uses key and value only.
 */
package gr.cyvarix.services.search;

import java.util.Locale;

/**
 * One key/value entry of a request plist. The type picks the value's tag; first and last mark the
 * entries that open and close a &lt;dict&gt; group inside an array. Two entries are equal when
 * their keys and values are.
 */
public class RequestDict {

    private String key;
    private Object value;
    private Class<?> type;
    private boolean first;
    private boolean last;

    public RequestDict(String key, Object value, Class<?> type) {
	this.key = key;
	this.value = value;
	this.type = type;
    }

    public String getKey() {
	return key;
    }

    public Object getValue() {
	return value;
    }

    public Class<?> getType() {
	return type;
    }

    /**
     * A Boolean gives "true" or "false" from its value. Any other type gives its simple name in
     * lower case, so String, Integer, Dict, True and False map to their plist tags and both the
     * plist Array and java.lang.reflect.Array give "array".
     */
    public String getTypeTagName() {
	// A Boolean type is matched on the value and not the class name, so its value must be a
	// non-null Boolean; a null value throws NullPointerException when unboxed.
	if (type.equals(Boolean.class)) {
	    return ((Boolean) value).booleanValue() ? "true" : "false";
	}
	return type.getSimpleName().toLowerCase(Locale.ENGLISH);
    }

    public boolean isFirst() {
	return first;
    }

    public void setFirst(boolean first) {
	this.first = first;
    }

    public boolean isLast() {
	return last;
    }

    public void setLast(boolean last) {
	this.last = last;
    }

    @Override
    public int hashCode() {
	// Type, first and last take no part, matching equals; a null key and null value give 31 * 31 =
	// 961.
	int result = 31 + ((key == null) ? 0 : key.hashCode());
	return 31 * result + ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof RequestDict)) {
	    return false;
	}
	RequestDict other = (RequestDict) obj;
	// Two entries with the same key and value but different type tags or first/last flags are
	// equal.
	return (key == null ? other.key == null : key.equals(other.key))
		&& (value == null ? other.value == null : value.equals(other.value));
    }

}
