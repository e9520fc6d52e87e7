/*
 * Builds a property-list XML request document as a string using the Android XmlPull serializer. A
 * caller constructs it with the request entries and an action name, may call setPreDicts, then
 * calls generate and reads getResult. createPlistResult writes the fixed envelope and hands entry
 * pairs to preparePreDicts and the recursive prepareDicts, all writing into one shared serializer
 * field.
 */
package gr.cyvarix.services.search;

import android.util.Log;
import android.util.Xml;

import gr.cyvarix.Constants;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.True;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PlistCreatorService implements Constants {

    /**
     * Shared by all writer methods; createPlistResult points it at a new StringWriter each time.
     */
    private XmlSerializer serializer = Xml.newSerializer();
    /**
     * Stays null until a generation completes.
     */
    private String result;

    String requestType;

    List<RequestDict> preDicts;
    List<RequestDict> dicts;

    public PlistCreatorService(List<RequestDict> dicts, String requestType) {
	this.requestType = requestType;
	this.dicts = dicts;
    }

    public void generate() {
	try {
	    createPlistResult(dicts);
	    Log.d(getClass().getName(), "xml result: " + result);
	} catch (Exception e) {
	    Log.e(getClass().getName(), "error occurred while creating xml file", e);
	}
    }

    private void createPlistResult(List<RequestDict> dicts) throws IOException {
	StringWriter writer = new StringWriter();
	serializer.setOutput(writer);
	serializer.startDocument("UTF-8", null);
	serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

	// <plist version="1.0">
	serializer.startTag(null, "plist");
	serializer.attribute(null, "version", "1.0");

	// <dict>
	serializer.startTag(null, "dict");
	// Pre-entries are written first inside the outer dict, so their pairs come before the action,
	// client and request keys.
	preparePreDicts();
	serializer.startTag(null, "key");
	serializer.text("action");
	serializer.endTag(null, "key");

	serializer.startTag(null, "string");
	serializer.text(requestType);
	serializer.endTag(null, "string");

	serializer.startTag(null, "key");
	serializer.text("client");
	serializer.endTag(null, "key");

	serializer.startTag(null, "string");
	serializer.text("ANDROID");
	serializer.endTag(null, "string");

	serializer.startTag(null, "key");
	serializer.text("request");
	serializer.endTag(null, "key");

	// The request dict's own tags are written here, and entries add dict tags only through their
	// first and last flags.
	serializer.startTag(null, "dict");

	prepareDicts(dicts);

	// </dict>
	serializer.endTag(null, "dict");

	// </dict>
	serializer.endTag(null, "dict");

	// </plist>
	serializer.endTag(null, "plist");

	serializer.endDocument();

	serializer.flush();
	writer.flush();
	this.result = new String(writer.toString());
    }

    public void prepareDicts(List<RequestDict> dicts) throws IllegalArgumentException, IllegalStateException,
	    IOException {
	prepareDicts(dicts, false);
    }

    public void prepareDicts(List<RequestDict> dicts, boolean wrapWithDict) throws IllegalArgumentException,
	    IllegalStateException, IOException {

	for (RequestDict dict : dicts) {

	    // Dict tags follow entry flags, not list bounds: entries a (first) and b (last) give
	    // <dict><key>a</key>…<key>b</key>…</dict>.
	    if (dict.isFirst()) {
		serializer.startTag(null, "dict");
	    }

	    serializer.startTag(null, "key");
	    serializer.text(dict.getKey());
	    serializer.endTag(null, "key");

	    serializer.startTag(null, dict.getTypeTagName());

	    // A Dict-typed entry holds a nested entry list, written recursively inside its own type
	    // tag.
	    if (dict.getType().equals(Dict.class)) {
		prepareDicts((List<RequestDict>) dict.getValue(), true);
	    } else if (dict.getType().equals(True.class) || dict.getType().equals(False.class)) {
		// For booleans the tag name carries the value, so the element stays empty.
		Log.d(getClass().getName(), "DO NOTHING ----> boolean: " + dict.getKey());
	    } else {
		if (dict.getValue() instanceof List<?>) {
		    prepareDicts((List<RequestDict>) dict.getValue(), true);
		} else {
		    Log.d(getClass().getName(), "null dict : " + dict.getKey());
		    serializer.text(dict.getValue().toString());
		}
	    }

	    serializer.endTag(null, dict.getTypeTagName());

	    if (dict.isLast()) {
		serializer.endTag(null, "dict");
	    }
	}

    }

    public void preparePreDicts() throws IllegalArgumentException, IllegalStateException, IOException {

	if (preDicts != null) {
	    for (RequestDict dict : getPreDicts()) {
		serializer.startTag(null, "key");
		serializer.text(dict.getKey());
		serializer.endTag(null, "key");

		serializer.startTag(null, dict.getTypeTagName());
		// Pre-entries are flat: each value is written as text, with no nesting or boolean
		// handling.
		serializer.text(dict.getValue().toString());
		serializer.endTag(null, dict.getTypeTagName());
	    }
	}
    }

    public String getResult() {
	return result;
    }

    /**
     * @return the preDicts
     */
    public List<RequestDict> getPreDicts() {
	return preDicts;
    }

    /**
     * @param preDicts
     *            the preDicts to set
     */
    public void setPreDicts(List<RequestDict> preDicts) {
	this.preDicts = preDicts;
    }

}
