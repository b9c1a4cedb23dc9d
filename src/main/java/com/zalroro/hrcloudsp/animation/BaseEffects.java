/*
 * Base for animation effects: each instance owns one AnimatorSet, and a subclass puts its
 * animators into it in setupAnimation for the given target view.
 */
package com.zalroro.hrcloudsp.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 动画效果的基类：子类在setupAnimation中把动画放入getAnimatorSet()
 */
public abstract class BaseEffects {

	/**
	 * 动画时长（毫秒）
	 */
	protected long mDuration = 700;

	private final AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View target);

	protected AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
