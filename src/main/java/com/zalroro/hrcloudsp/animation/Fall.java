/*
 * Builds an entrance effect: the view shrinks from double size to normal while fading in, with all
 * animators starting together.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {
	
	@Override
	protected void setupAnimation(View target) {
		// Alpha runs half again as long as the scale, e.g. mDuration 500 gives 750 ms, so the fade
		// ends after the size settles.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
				);
	}

}
