package gr.cyvarix.plist.xml.domain;

/**
 * Plist &lt;true/&gt; node. It carries no value; callers test for it with instanceof.
 */
public class True extends PListObject {
    private static final long serialVersionUID = 1925417328651371498L;

    public True() {
	setType(PListObjectType.TRUE);
    }

}
