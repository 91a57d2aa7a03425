/*
 * Animates one mystery box inflated from a layout, whose child views are looked up after
 * inflation. setBoxType picks the closed and open images: type 3 and type 2 have their own, and
 * any other value uses the wood image. reveal moves the box from idle to opening, plays two scale
 * pulses, then starts a spinning halo, shows the reward icon, value and a hit-or-miss text, and
 * calls the callback 1.5 s later. showReward switches to the open image and sets the state to
 * opened, and isOpened counts both opening and opened. startIdle and reset share one lazily built
 * pulse animator.
 */
package com.mivoria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.data.model.LotteryRecord;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;

import scratch.spin.raffle.luckyone.win.R;

public class BoxAnimView extends FrameLayout {

	private static final int STATE_IDLE = 1;
	private static final int STATE_OPENING = 2;
	private static final int STATE_OPENED = 3;

	private int state = STATE_IDLE;
	/**
	 * Defaults to 0, which maps to the wood images until setBoxType is called.
	 */
	private int boxType;
	private ImageView iconView;
	private TextView valueView;
	private ImageView haloView;
	private ImageView boxView;
	private TextView resultView;

	public BoxAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoxAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups run only after inflation, so calling setBoxType or reveal earlier
		// dereferences a null boxView.
		iconView = findViewById(R.id.imageView_boxAnimView_icon);
		valueView = findViewById(R.id.textView_boxAnimView_val);
		haloView = findViewById(R.id.imageVIew_boxAnimView_halo);
		boxView = findViewById(R.id.imageView_boxAnimView_box);
		resultView = findViewById(R.id.textView_boxAnimView_result);
	}

	public void reveal(LotteryRecord record, boolean bingo, Callback<Void> callbackEvent) {
		// Set before the animation starts, so isOpened is already true during the 800 ms pulse and
		// BoxContainer ignores further taps.
		state = STATE_OPENING;

		// The keyframes 1 → 1.1 → 1 → 1.1 → 1 spread over 800 ms make two pulses, with each rise
		// or fall taking 200 ms.
		ObjectAnimator x = ObjectAnimator.ofFloat(boxView, "scaleX", 1.0f, 1.1f, 1f, 1.1f, 1f);
		ObjectAnimator y = ObjectAnimator.ofFloat(boxView, "scaleY", 1.0f, 1.1f, 1f, 1.1f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(x, y);
		set.setDuration(800);
		set.setInterpolator(new LinearInterpolator());

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				playHalo();
				// Type 4 content is treated as a currency amount, parsed as a double and shown
				// with the symbol's icon. Any other type is parsed as an integer score.
				if (record.getType() == 4) {
					showPrice(record.getCurrencySymbol(), ArrayUtils.toDouble(record.getContent()));
				} else {
					showScore(ArrayUtils.parseInt(record.getContent()));
				}

				resultView.setVisibility(VISIBLE);
				resultView.setText(bingo ? R.string.bingo : R.string.guess_wrong);

				// The callback runs 1.5 s after the pulse ends, about 2.3 s after reveal was
				// called.
				postDelayed(() -> dispatchComplete(callbackEvent), 1500);
			}

			private void dispatchComplete(Callback<Void> callbackEvent) {
				CallbackUtil.call(callbackEvent);
			}
		});
		set.start();
	}

	private void playHalo() {
		haloView.setVisibility(VISIBLE);

		// Both pivots are 0.5 relative to the view, so the halo turns about its center, one turn
		// every 2 s, repeating indefinitely.
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		haloView.startAnimation(animation);
	}

	public void showScore(int score) {
		showReward(R.mipmap.sign_score, NumberFormatter.formatNumber(score));
	}

	public void showPrice(String product, double price) {
		// product is a currency symbol; CurrencyUnit.fromSymbol maps it to the icon shown next to
		// the amount.
		showReward(CurrencyUnit.fromSymbol(product).iconRes, NumberFormatter.formatNumber(price));
	}

	private void showReward(@DrawableRes int iconRes, String value) {
		// BoxContainer also calls this on the boxes that were not picked, so they switch to their
		// open image and count as opened too.
		boxView.setImageResource(getOpenBoxImage(boxType));
		iconView.setVisibility(VISIBLE);
		iconView.setImageResource(iconRes);
		valueView.setVisibility(VISIBLE);
		valueView.setText(value);
		state = STATE_OPENED;
	}

	public boolean isOpened() {
		// True once reveal starts as well as after a reward is shown, so a box in mid-animation
		// already blocks new picks.
		return state != STATE_IDLE;
	}

	public BoxAnimView setBoxType(int boxType) {
		this.boxType = boxType;
		boxView.setImageResource(getBoxImage(boxType));
		return this;
	}

	public int getBoxType() {
		return boxType;
	}

	/**
	 * Built on first use and reused for every later idle pulse of this box.
	 */
	private AnimatorSet idleAnimator;

	public void startIdle(AnimatorListenerAdapter animationListener) {
		if (idleAnimator == null) {
			// A single 400 ms pulse, 1 → 1.1 → 1.
			ObjectAnimator x = ObjectAnimator.ofFloat(boxView, "scaleX", 1.0f, 1.1f, 1);
			ObjectAnimator y = ObjectAnimator.ofFloat(boxView, "scaleY", 1.0f, 1.1f, 1);
			AnimatorSet _set = new AnimatorSet();
			_set.playTogether(x, y);
			_set.setDuration(400);
			_set.setInterpolator(new LinearInterpolator());
			idleAnimator = _set;
		}

		// Earlier listeners are removed so only the latest caller's end handler fires; otherwise
		// each call would add another handler that reschedules the cycle.
		idleAnimator.removeAllListeners();
		idleAnimator.addListener(animationListener);
		idleAnimator.start();
	}

	public void reset() {
		if (idleAnimator != null) {
			// Cancelling an animator also notifies its listeners' onAnimationEnd, which is why
			// BoxContainer sets its stopped flag before calling reset.
			idleAnimator.pause();
			idleAnimator.cancel();
		}
		// Restores full size in case the pulse was cut off mid-scale.
		boxView.setScaleX(1);
		boxView.setScaleY(1);
	}

	private int getBoxImage(int boxType) {
		if (boxType == 3) {
			return R.mipmap.ic_box_gold;
		}
		if (boxType == 2) {
			return R.mipmap.ic_box_silver;
		}
		return R.mipmap.ic_box_wood;
	}

	private int getOpenBoxImage(int boxType) {
		if (boxType == 3) {
			return R.mipmap.ic_box_gold_open;
		}
		if (boxType == 2) {
			return R.mipmap.ic_box_silver_open;
		}
		return R.mipmap.ic_box_wood_open;
	}
}
