/*
 * Unchecked exception, subclass of IllegalArgumentException, whose constructors hand message and
 * cause to the superclass and also copy them into package-visible fields.
 */
package gr.cyvarix.activities.exception;

public class MultipleCountrySelectorNotPreparedException extends IllegalArgumentException {

	private static final long serialVersionUID = 5652942989557491010L;

	/**
	 * Set by the two constructors that take a message; null after the other two.
	 */
	String detailMessage;
	Throwable cause;

	public MultipleCountrySelectorNotPreparedException() {
		super();
	}

	public MultipleCountrySelectorNotPreparedException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.detailMessage = detailMessage;
		this.cause = cause;
	}

	public MultipleCountrySelectorNotPreparedException(String detailMessage) {
		super(detailMessage);
		this.detailMessage = detailMessage;
	}

	public MultipleCountrySelectorNotPreparedException(Throwable cause) {
		super(cause);
	}

}
