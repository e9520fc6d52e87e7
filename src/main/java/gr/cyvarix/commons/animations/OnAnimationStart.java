/*
 * Marker: AnimationHelper runs these AnimatorMethods when the animation starts.
 */
package gr.cyvarix.commons.animations;

public interface OnAnimationStart extends AnimatorMethod{

}
