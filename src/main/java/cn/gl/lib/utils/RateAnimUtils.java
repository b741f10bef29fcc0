/*
 * Animates a RatingBar from zero, or down from numStars, to a target rating by setting progress
 * values that are computed on a 0-100 scale. On platforms before Honeycomb, where ValueAnimator is
 * unavailable, it sets the rating directly instead.
 */
package cn.gl.lib.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.RatingBar;

public class RateAnimUtils {

	protected static final String TAG = RateAnimUtils.class.getSimpleName();

	public void startRateBarAnim(final RatingBar ratingBar, final float rate, final int ratingMax) {
		// ratingMax is passed on as numStars; the animation counts up over 1000 ms.
		startRateBarAnim(ratingBar, rate, ratingMax, false, 1000L);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startRateBarAnim(final RatingBar ratingBar, final float rate,
								 final int numStars, final boolean decrease, final long duration) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator valueAnimator = new ValueAnimator();
			if (decrease) {
				valueAnimator.setFloatValues(numStars, rate);
			} else {
				valueAnimator.setFloatValues(0, rate);
			}
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Maps the animated rating to progress as rate*100/numStars, rounded half up;
					// for example, 3.5 of 5 stars gives 70.
					Float mRate = ((Float) animation.getAnimatedValue()).floatValue();
					int value;
					if (decrease) {
						// When decreasing, 0.5 is subtracted before truncation, so 3.5 of 5 gives
						// 69.5, which truncates to 69.
						value = (int) (mRate * 100.0f / numStars - 0.5f);
					} else {
						value = (int) (mRate * 100.0f / numStars + 0.5f);
					}
					ratingBar.setProgress(value);
				}
			});
			valueAnimator.setDuration(duration);
			valueAnimator.start();
		} else {
			// Fallback without animation on older platforms.
			ratingBar.setRating(rate);
		}
	}
}
