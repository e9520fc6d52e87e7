package gr.cyvarix.commons;

public interface ResultCodes {
	/**
	 * Constant value for the general error.
	 */
	public static final int GENERAL_ERROR = 9999;
	
	/**
	 * Kept distinct from GENERAL_ERROR so callers can tell the cases apart.
	 */
	public static final int SESSION_EXPIRED = 9997;
	
	public static final int CANNOT_BOOK_FLIGHT = 9888;
}
