/*
 * Opens the view like a card turning out of a slit: it grows from nothing while rotating from
 * edge-on to face-on and fading in.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {
	
	@Override
	protected void setupAnimation(View target) {
		// A repeated keyframe holds its value for a quarter of mDuration: rotationY stays at 88 in
		// the second quarter, and scale stays at 0.9 in the third.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationY", 90, 88,88,45,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0,0.4f,0.8f,1).setDuration(mDuration * 3 / 2),
				ObjectAnimator.ofFloat(target, "scaleX", 0,0.5f,0.9f,0.9f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "scaleY", 0,0.5f,.9f,.9f,1).setDuration(mDuration)
				);
	}
}
