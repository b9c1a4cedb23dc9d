/*
 * Spins the view three full turns back to upright while it grows from a tenth of its size and
 * fades in.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {
	
	@Override
	protected void setupAnimation(View target) {
		// Rotation keyframes 1080, 720, 360, 0 are evenly spaced, so each full turn takes a third
		// of mDuration; alpha lasts 1.5 times as long.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotation", 1080, 720, 360, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2),
				ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.5f, 1).setDuration(mDuration)
				);
	}

}
