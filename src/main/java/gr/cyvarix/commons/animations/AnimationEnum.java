package gr.cyvarix.commons.animations;

/**
 * The AnimationEnum is providing easy support to animate things.
 */
public enum AnimationEnum {

	/**
	 * AnimationHelper loads the slidein_sort_panel animation for this value.
	 */
	slidein,
	
	slideout
}
