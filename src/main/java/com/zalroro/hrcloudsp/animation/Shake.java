/*
 * Jiggles the view horizontally for mDuration and leaves it at its original x position.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		// Every array entry is a translationX value, visited in order at even time spacing, so the
		// view swings between -25 and 25 pixels and ends at 0.
		getAnimatorSet().playTogether(
				ObjectAnimator
						.ofFloat(target, "translationX",
								new float[] { 0, 0.1f,-25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0 })
						.setDuration(mDuration)
				);
	}

}
