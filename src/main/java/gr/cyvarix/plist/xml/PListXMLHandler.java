package gr.cyvarix.plist.xml;

import gr.cyvarix.plist.xml.domain.Array;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.Integer;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.plist.xml.domain.PListObject;
import gr.cyvarix.plist.xml.domain.Real;
import gr.cyvarix.plist.xml.domain.True;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a PList from SAX events. &lt;plist&gt; creates the PList; every node is attached to the
 * enclosing dict under the last &lt;key&gt;, appended to the enclosing array, or made the root
 * when nothing encloses it. Elements other than the plist ones are skipped.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList plist;
    /**
     * Open dicts and arrays, innermost first.
     */
    private LinkedList<PListObject> stack = new LinkedList<PListObject>();
    private String key;
    private StringBuilder text = new StringBuilder();

    public PList getPlist() {
	return plist;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
	    throws SAXException {
	String name = elementName(localName, qName);
	text.setLength(0);
	if (name.equals("plist")) {
	    plist = new PList();
	} else if (name.equals("dict") || name.equals("array")) {
	    PListObject container = name.equals("dict") ? new Dict() : new Array();
	    attach(container);
	    stack.addFirst(container);
	}
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
	String name = elementName(localName, qName);
	if (name.equals("dict") || name.equals("array")) {
	    stack.removeFirst();
	} else if (name.equals("key")) {
	    key = text.toString().trim();
	} else if (name.equals("string")) {
	    gr.cyvarix.plist.xml.domain.String string = new gr.cyvarix.plist.xml.domain.String();
	    string.setValue(text.toString());
	    attach(string);
	} else if (name.equals("integer")) {
	    Integer integer = new Integer();
	    integer.setValue(text.toString());
	    attach(integer);
	} else if (name.equals("real")) {
	    Real real = new Real();
	    real.setValue(text.toString());
	    attach(real);
	} else if (name.equals("true")) {
	    attach(new True());
	} else if (name.equals("false")) {
	    attach(new False());
	}
	text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
	text.append(ch, start, length);
    }

    private void attach(PListObject object) {
	PListObject parent = stack.peek();
	if (parent == null) {
	    plist.setRootElement(object);
	} else if (parent instanceof Dict) {
	    ((Dict) parent).putConfig(key, object);
	} else {
	    ((Array) parent).add(object);
	}
    }

    /**
     * A parser that is not namespace aware reports an empty localName, so qName is used then.
     */
    private String elementName(String localName, String qName) {
	return (localName == null || localName.length() == 0) ? qName : localName;
    }

}
