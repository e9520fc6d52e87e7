package gr.cyvarix.plist.xml;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX parse of a plist string through the handler set beforehand. SAX, IO and parser
 * setup errors are only logged, so the handler may end up with no plist or an unfinished one.
 */
public class PListXMLParser {

    private DefaultHandler handler;

    public void setHandler(DefaultHandler handler) {
	this.handler = handler;
    }

    public DefaultHandler getHandler() {
	return handler;
    }

    /**
     * A null xml parses nothing, so a fresh PListXMLHandler keeps a null plist.
     */
    public void parse(String xml) {
	if (xml == null) {
	    Log.e(getClass().getName(), "no xml to parse");
	    return;
	}
	try {
	    SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
	} catch (SAXException e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	} catch (IOException e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	} catch (ParserConfigurationException e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	}
    }

}
