/*
 * Unchecked exception thrown by AnimationHelper when no animation is loaded for the requested
 * AnimationEnum.
 */
package gr.cyvarix.commons.animations.exceptions;

/**
 * This exception is thrown when the given AnimationEnum
 * is not supported.
 */
public class AnimationSupportException extends RuntimeException {

	private static final long serialVersionUID = -950117491053041564L;
	
	String message = "The animation enum is not supportted on this version.";
	
	public AnimationSupportException(){
		this("The animation enum is not supportted on this version.");
	}
	
	public AnimationSupportException(String message){
		super(message);
		this.message = message;
	}
	
	/**
	 * This form keeps the message field at its default text.
	 */
	public AnimationSupportException(String message, Throwable exception){
		super(message, exception);
	}
}
