/*
 * Hosts three BoxAnimView children, given types 1 to 3, and every child is cast to BoxAnimView.
 * startCycle pulses one box at a time in child order, waiting 500 ms between boxes, until stopAll
 * or detach. A tap is passed to the listener only when no box is open, and it records which box
 * was picked. openBox stops the cycle, draws a random hit flag, reveals the picked box, then fills
 * the other two boxes with made-up values and calls the caller's callback 1.5 s later.
 */
package com.mivoria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.core2.ArrayUtils;
import app.core2.RandomUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.data.model.LotteryRecord;
import com.mivoria.util.TimeUtils;

import java.util.LinkedList;

import scratch.spin.raffle.luckyone.win.R;

public class BoxContainer extends FrameLayout implements View.OnClickListener {

	public interface OnBoxClickListener {
		void onBoxClick(BoxAnimView box, int position);
	}

	private int selectedIndex;
	private int nextIndex;
	private OnBoxClickListener listener;
	private boolean stopped;
	/**
	 * One shared Runnable instance, so removeCallbacks in stopAll can cancel a pending restart.
	 */
	private final Runnable cycleRunnable = this::startCycle;

	public BoxContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoxContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		BoxAnimView wood = findViewById(R.id.view_snatchDlg_box_wood);
		BoxAnimView silver = findViewById(R.id.view_snatchDlg_box_silver);
		BoxAnimView gold = findViewById(R.id.view_snatchDlg_box_gold);

		// setBoxType returns the box, so the click listener is attached in the same statement.
		wood.setBoxType(1).setOnClickListener(this);
		silver.setBoxType(2).setOnClickListener(this);
		gold.setBoxType(3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps and any tap once a box is opening or open, allowing one pick
		// per round.
		if (TimeUtils.isFastClick() || isAnyOpened()) {
			return;
		}

		// openBox reveals the box at selectedIndex, so it expects this to have been set by a tap
		// first.
		int index = selectedIndex = indexOfChild(v);
		if (listener != null) {
			listener.onBoxClick((BoxAnimView)v, index);
		}
	}

	public boolean isAnyOpened() {
		for (int i = 0, count = getChildCount(); i < count; ++i) {
			BoxAnimView child = (BoxAnimView)getChildAt(i);
			if (child.isOpened()) {
				return true;
			}
		}
		return false;
	}

	public void openBox(LotteryRecord record, Callback<Void> callbackEvent) {
		// The idle cycle is stopped and every box reset to full scale before the reveal pulse
		// starts.
		stopAll();
		// The hit flag comes from a local random draw below 34 and does not depend on the record.
		boolean bingo = RandomUtils.nextInt(100) < 34;
		BoxAnimView child = (BoxAnimView)getChildAt(selectedIndex);
		// The reveal callback fills the other boxes. The whole sequence then takes about 0.8 s of
		// pulse, 1.5 s in the box and 1.5 s here before the caller is notified.
		child.reveal(record, bingo, (v) -> onResult(bingo, record, callbackEvent));
	}

	private void onResult(boolean bingo, LotteryRecord record, Callback<Void> callbackEvent) {
		if (bingo) {
			showWinnings(record);
		} else {
			showLosses(record);
		}

		postDelayed(() -> dispatchComplete(callbackEvent), 1500);
	}

	private static void dispatchComplete(Callback<Void> callbackEvent) {
		CallbackUtil.call(callbackEvent);
	}

	/**
	 * On a hit, the other boxes show smaller values. For a non-currency record with content 1000,
	 * they show 300 and 600. A currency record (type 4) instead gets random scores in the 500–1000
	 * and 1000–2000 ranges.
	 */
	private void showWinnings(LotteryRecord record) {
		LinkedList<BoxAnimView> boxList = getRemainBoxList();
		if (record.getType() == 4) {
			boxList.getFirst().showScore(RandomUtils.nextIntInRange(500, 1000 + 1));
			boxList.getLast().showScore(RandomUtils.nextIntInRange(1000, 2000 + 1));
		} else {
			boxList.getFirst().showScore((int)(ArrayUtils.parseInt(record.getContent()) * .3f));
			boxList.getLast().showScore((int)(ArrayUtils.parseInt(record.getContent()) * .6f));
		}
	}

	/**
	 * On a miss, the other boxes show more than the prize. Content 1000 gives 1200 and 2000, and
	 * currency records keep their symbol through showPrice.
	 */
	private void showLosses(LotteryRecord record) {
		LinkedList<BoxAnimView> boxList = getRemainBoxList();
		if (record.getType() == 4) {
			boxList.getFirst().showPrice(record.getCurrencySymbol(), ArrayUtils.toDouble(record.getContent()) * 1.2f);
			boxList.getLast().showPrice(record.getCurrencySymbol(), ArrayUtils.toDouble(record.getContent()) * 2f);
		} else {
			boxList.getFirst().showScore((int)(ArrayUtils.parseInt(record.getContent()) * 1.2f));
			boxList.getLast().showScore((int)(ArrayUtils.parseInt(record.getContent()) * 2f));
		}
	}

	/**
	 * With three children this leaves exactly two boxes, so getFirst and getLast are different
	 * boxes.
	 */
	private LinkedList<BoxAnimView> getRemainBoxList() {
		LinkedList<BoxAnimView> boxList = new LinkedList<>();
		for (int i = 0, count = getChildCount(); i < count; ++i) {
			if (i != selectedIndex) {
				BoxAnimView child = (BoxAnimView)getChildAt(i);
				boxList.add(child);
			}
		}
		RandomUtils.randomItem(boxList);
		return boxList;
	}

	/**
	 * Does nothing once any box is open. Otherwise it clears stopped so that the end handler keeps
	 * the cycle going.
	 */
	public void startCycle() {
		if (isAnyOpened()) {
			return;
		}
		stopped = false;
		BoxAnimView child = (BoxAnimView)getChildAt(nextIndex);
		child.startIdle(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (stopped) {
					// 停止后的结束不再继续
					return;
				}
				// The index wraps around the children: with three boxes it runs 0 → 1 → 2 → 0, and
				// each pulse starts 500 ms after the previous one ends.
				nextIndex = (nextIndex + 1) % getChildCount();
				postDelayed(cycleRunnable, 500);
			}
		});
	}

	public void stopAll() {
		// Set before the boxes are reset, because cancelling their animators runs the end handler,
		// which must see the flag.
		stopped = true;

		removeCallbacks(cycleRunnable);
		for (int i = 0; i < getChildCount(); ++i) {
			BoxAnimView child = (BoxAnimView)getChildAt(i);
			child.reset();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a pending restart and running pulses once the view leaves the window.
		stopAll();
	}

	public void setOnBoxClickListener(OnBoxClickListener listener) {
		this.listener = listener;
	}

}
