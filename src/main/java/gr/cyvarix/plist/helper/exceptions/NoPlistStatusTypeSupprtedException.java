package gr.cyvarix.plist.helper.exceptions;

/**
 * Thrown when a plist "status" node is neither a True nor a False node.
 */
public class NoPlistStatusTypeSupprtedException extends Exception {

	private static final long serialVersionUID = -3015387624217609384L;

	public NoPlistStatusTypeSupprtedException() {
		super("The plist status is neither <true/> nor <false/>");
	}

}
