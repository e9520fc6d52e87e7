/*
 * Holds the root node of a parsed document as a plain get and set pair, with no parsing of its
 * own.
 */
package gr.cyvarix.plist.xml.domain;

/**
 * A parsed plist document. The root element stays null until the parser sets it.
 */
public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
	return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
	this.rootElement = rootElement;
    }

}
