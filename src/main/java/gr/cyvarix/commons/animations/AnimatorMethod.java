/*
 * Action run with the Animation it belongs to; AnimationHelper picks when by marker subinterface.
 */
package gr.cyvarix.commons.animations;

import android.view.animation.Animation;

public interface AnimatorMethod {

	public void animate(Animation animation);
	
}
