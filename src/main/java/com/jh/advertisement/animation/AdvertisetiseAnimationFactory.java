package com.jh.advertisement.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Builds view animations for the advertisement banner. Each one gets the given duration in ms and
 * a start delay in ms.
 */
public class AdvertisetiseAnimationFactory {

	/**
	 * 创建位移动画
	 * 
	 * @param duration
	 *            // 动画时间
	 * @param startOffSet
	 *            // 动画启动时间
	 * @param fromXDelta
	 *            // X方向位移起始位置
	 * @param toXDelta
	 *            // X方向位移结束位置
	 * @param fromYDelta
	 *            // Y方向位移起始位置
	 * @param toYDelta
	 *            // Y方向位移结束位置
	 * @return
	 */
	public static Animation createTranslateAnimation(int duration, int startOffSet, float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta) {
		Animation localTranslateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		localTranslateAnimation.setDuration(duration);
		localTranslateAnimation.setStartOffset(startOffSet);
		// Constant speed. Without this the Animation default interpolator eases in and out.
		localTranslateAnimation.setInterpolator(new LinearInterpolator());
		return localTranslateAnimation;
	}

	/**
	 * 创建透明动画
	 * 
	 * @param duration
	 *            // 动画时间
	 * @param startOffset
	 *            // 动画启动时间
	 * @param fromAlpha
	 *            // 透明度起始值
	 * @param toAlpha
	 *            // 透明度结束值
	 * @return
	 */
	public static Animation createAlphaAnimation(int duration, int startOffset, float fromAlpha, float toAlpha) {
		Animation localAlphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		localAlphaAnimation.setDuration(duration);
		localAlphaAnimation.setStartOffset(startOffset);
		// Keeps the end alpha once the animation finishes, so a fade to 0 stays hidden. The
		// translate animation does not set this, so its view returns to the start position.
		localAlphaAnimation.setFillAfter(true);
		localAlphaAnimation.setInterpolator(new LinearInterpolator());
		return localAlphaAnimation;
	}

	public static Animation createRotate3DAnimation(int duration, int startOffset, float fromDegree, float toDegree, float depthZ,
			float centerX, float centerY) {
		// Unlike the other two, no interpolator is set here, so the Animation default applies.
		Animation localAnimation = new Rotate3DAnimation(fromDegree, toDegree, depthZ, centerX, centerY);
		localAnimation.setDuration(duration);
		localAnimation.setStartOffset(startOffset);
		localAnimation.setFillAfter(true);
		return localAnimation;
	}
}
