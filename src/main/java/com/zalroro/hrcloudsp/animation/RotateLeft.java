/*
 * Turns the view in around its Y axis from edge-on while it slides in from 300 pixels to the left
 * and fades in.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		// All three animators start together; only alpha uses the longer mDuration * 3 / 2 span.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationY", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
				);
	}

}
