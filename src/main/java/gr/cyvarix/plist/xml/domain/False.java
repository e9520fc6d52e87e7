/*
 * A valueless node whose only work is to set its type to FALSE when it is built.
 */
package gr.cyvarix.plist.xml.domain;

/**
 * Plist &lt;false/&gt; node. It carries no value; callers test for it with instanceof.
 */
public class False extends PListObject {
    private static final long serialVersionUID = -8533886020773567552L;

    public False() {
	setType(PListObjectType.FALSE);
    }

}
