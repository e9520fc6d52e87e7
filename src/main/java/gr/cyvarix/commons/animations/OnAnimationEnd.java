/*
 * Marker: AnimationHelper runs these AnimatorMethods when the animation ends.
 */
package gr.cyvarix.commons.animations;

public interface OnAnimationEnd extends AnimatorMethod{
	
}
