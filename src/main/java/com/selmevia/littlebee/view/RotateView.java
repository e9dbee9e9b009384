/*
 * ImageView that spins endlessly about its centre, one linear 0–360° turn per durationByOnce
 * milliseconds; the rotating flag turns repeated start or stop calls into no-ops.
 */
package com.selmevia.littlebee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateView extends ImageView {

	private boolean rotating = false;
	private int durationByOnce = 800;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRotate() {

		if (!rotating) {
			// The pivot uses the size at call time, so an unmeasured view turns about its top-left
			// corner.
			RotateAnimation animation = new RotateAnimation(0, 360, getWidth() >> 1, getHeight() >> 1);
			animation.setDuration(durationByOnce);
			animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator));
			animation.setRepeatCount(Animation.INFINITE);
			startAnimation(animation);
			rotating = true;
		}

	}

	public void stopRotate() {
		if (rotating) {
			clearAnimation();
			rotating = false;
		}
	}

	public boolean isRotating() {
		return rotating;
	}

	public void setRotateSpeed(int speed) {
		// Takes effect at the next startRotate.
		this.durationByOnce = speed;
	}

}
