/*
 * Loads a slide-in or slide-out animation resource and registers itself as that animation's
 * listener. The caller starts the animation returned by getAnimation on a view. Each supplied
 * AnimatorMethod marked OnAnimationStart then runs at the start, and each one marked
 * OnAnimationEnd runs at the end. A method that implements both interfaces runs at both moments;
 * one that implements neither never runs.
 */
package gr.cyvarix.commons.animations;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvarix.activities.R;

import gr.cyvarix.commons.animations.exceptions.AnimationSupportException;

public class AnimationHelper implements Animation.AnimationListener{
	
	Animation animation = null;
	
	/**
	 * The method to run.
	 */
	AnimatorMethod[] animatorMethod;

	/**
	 * Initialize to slideout.
	 */
	protected AnimationEnum animationEnum = AnimationEnum.slideout;

	Context context;
	
	public AnimationHelper(AnimationEnum animationEnum, Context context, AnimatorMethod[] animatorMethod){
		this.animatorMethod = animatorMethod;
		this.context = context;

		if(animationEnum.equals(AnimationEnum.slidein)){
			animation = AnimationUtils.loadAnimation(context,R.layout.slidein_sort_panel);
		}else if(animationEnum.equals(AnimationEnum.slideout)){
			animation = AnimationUtils.loadAnimation(context,R.layout.slideout_sort_panel);
		}
		// An enum value matched by neither branch leaves the animation null and fails construction
		// here.
		if(animation==null){
			throw new AnimationSupportException();
		}
		animation.setAnimationListener(this);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {

		for (AnimatorMethod animate : animatorMethod) {
			if(animate instanceof OnAnimationEnd){
				animate.animate(animation);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

		for (AnimatorMethod animate : animatorMethod) {
			if(animate instanceof OnAnimationStart){
				animate.animate(animation);
			}
		}
	}

	public Animation getAnimation(){
		return animation;
	}
}
