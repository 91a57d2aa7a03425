/*
 * Square 3×3 prize board: eight prize cells sit clockwise around a centre button, and a spin moves
 * a highlight from cell to cell until it stops on the winner. onMeasure forces a square, onLayout
 * places each child by its MarqueeSlot grid cell, and bindRewards fills the cells from the
 * activity's award list. spinToResult and animateToIndex drive one shared ValueAnimator whose
 * values pass through setSelectIndex; selectedIndex holds the highlighted child and is where the
 * next spin starts.
 */
package com.mivoria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.util.CountFormatter;

import java.util.Iterator;

import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import scratch.spin.raffle.luckyone.win.R;

public class MarqueeLayoutView extends FrameLayout
{
    private MarqueeButtonView centerButton;

    /**
     * Child index of the highlighted cell, 0 to 7; it starts at 0.
     */
    private int selectedIndex = 0;

    private ValueAnimator spinAnimator;

    public MarqueeLayoutView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarqueeLayoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        centerButton = findViewById(R.id.view_marqueeLayout_button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured with the incoming specs, then the size is overwritten to width by
        // width, so height follows width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Example: a board 300 px wide gives 100 px cells; PIECE_3 at cell 5 is row 1, column 2,
        // laid out from (200, 100) to (300, 200) inside its margins.
        int cellWidth = getMeasuredWidth() / 3;
        int cellHeight = getMeasuredHeight() / 3;

        for (MarqueeSlot slot : MarqueeSlot.values())
        {
            View v = getChildAt(slot.childIndex);
            int num = slot.gridCell;
            MarginLayoutParams margin = (MarginLayoutParams) v.getLayoutParams();

            int row = num / 3;
            int column = num % 3;
            int leftCell = margin.leftMargin + column * cellWidth;
            int topCell = margin.topMargin + row * cellWidth;
            int rightCell = (column + 1) * cellWidth - margin.rightMargin;
            int bottomCell = (row + 1) * cellHeight - margin.bottomMargin;

            v.layout(leftCell, topCell, rightCell, bottomCell);
        }
    }

    private void setSelectIndex(int newSelectedIndex)
    {
        // Reads selectedIndex before overwriting it, so the previous cell returns to the plain
        // background before the new one is marked.
        View oldView = getChildAt(selectedIndex);
        oldView.setBackgroundResource(R.drawable.bg_marquee_item);

        View newView = getChildAt(newSelectedIndex);
        newView.setBackgroundResource(R.drawable.bg_marquee_item_selected);

        selectedIndex = newSelectedIndex;
    }

    private ValueAnimator getMarqueeAnim()
    {
        if (spinAnimator == null)
        {
            spinAnimator = new ValueAnimator();
            spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            spinAnimator.setDuration(4000);
            // Created once and reused; this update listener stays for good, while end listeners
            // are replaced on each spin.
            spinAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this::onAnimationValue);
        }
        return spinAnimator;
    }

    private void onAnimationValue(ValueAnimator animation)
    {
        int value = (int) animation.getAnimatedValue();
        // Children 0 to 7 sit in cells 0, 1, 2, 5, 8, 7, 6, 3, a clockwise ring, so the value mod
        // 8 steps the highlight around it.
        setSelectIndex(value % 8);
    }

    /**
     * Spins to the child of the slot whose rewardType equals type; a type that matches no slot
     * starts no spin and never calls endCallback.
     */
    public void spinToResult(int type, Callback<Void> endCallback)
    {
        for (MarqueeSlot slot : MarqueeSlot.values())
        {
            if (type == slot.rewardType)
            {
                animateToIndex(slot.childIndex, endCallback);
            }
        }
    }

    public void animateToIndex(int toIndex, Callback<Void> endCallback)
    {
        ValueAnimator marqueeAnim = getMarqueeAnim();
        int index = selectedIndex;
        // Runs from the current cell to the target plus five laps of 8; from 3 to child 6 the
        // values go 3 to 46, and 46 mod 8 lands on 6.
        marqueeAnim.setIntValues(index, toIndex + 5 * 8);
        // Drops the previous spin's end listener so an older callback does not fire again; the
        // update listener is kept.
        marqueeAnim.removeAllListeners();
        marqueeAnim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                CallbackUtil.call(endCallback);
            }
        });
        marqueeAnim.start();
    }

    public MarqueeButtonView getCenterButton()
    {
        return centerButton;
    }

    public void bindRewards(ActivityItem activityInfo, Product prodInfo)
    {
        // Awards are consumed in slot order by types 0, 1, 2, 3, 5 and 6 only, so at least six
        // entries are needed; a shorter list makes next() throw NoSuchElementException.
        Iterator<LotteryItem> iterator = activityInfo.getAwards().iterator();
        for (MarqueeSlot slot : MarqueeSlot.values())
        {
            if (slot == MarqueeSlot.CENTER_BTN)
                continue;

            MarqueeItemView wdg = (MarqueeItemView) getChildAt(slot.childIndex);
            int rewardType = slot.rewardType;
            switch (rewardType)
            {
                case 0: // 碎片
                case 2: // 碎片
                case 3: // 碎片
                case 5: // 碎片
                {
                    LotteryItem awardInfo = iterator.next();
                    wdg.setIconUrl(prodInfo.getImage()).setPieceVisible(true)
                            .setDesc("x" + awardInfo.getContent());
                    break;
                }
                case 1: // 现金
                {
                    LotteryItem awardInfo = iterator.next();
                    wdg.setIconRes(R.mipmap.ic_marquee_item_cash).setDesc(awardInfo.getCurrencySymbol() + awardInfo.getContent());
                    break;
                }
                // Takes no award entry, so the iterator does not advance here.
                case 4: // 再次抽奖
                {
                    wdg.setIconRes(R.mipmap.ic_marquee_item_again).setDesc(getResources().getString(R.string.spins)+" +1");
                    break;
                }
                case 6: // 金币
                {
                    LotteryItem awardInfo = iterator.next();
                    int countCoin = ArrayUtils.parseInt(awardInfo.getContent());
                    wdg.setIconRes(R.mipmap.ic_marquee_item_coin).setDesc(CountFormatter.formatCount(countCoin));
                    break;
                }
                case 7: //假奖品
                {
                    // Product image marked x1 with no award entry; the piece marker keeps whatever
                    // visibility it already had.
                    wdg.setIconUrl(prodInfo.getImage()).setDesc("x1");
                    break;
                }
            }
        }
    }

    /**
     * Maps each child to its grid cell and prize type; childIndex equals rewardType for the eight
     * prize cells, while child 8, the button, sits in centre cell 4 with type -1.
     */
    private enum MarqueeSlot
    {
        PIECE_1(0, 0, 0),
        CASH(1, 1, 1),
        PIECE_2(2, 2, 2),
        PIECE_3(3, 5, 3),
        SPIN_AGAIN(4, 8, 4),
        PIECE_4(5, 7, 5),
        COIN(6, 6, 6),
        FAKE_AWARD(7, 3, 7),
        CENTER_BTN(8, 4, -1);

        // 子View的索引
        int childIndex;
        // 在3*3网格中的位置（行优先）
        int gridCell;
        // 奖品类型
        int rewardType;

        MarqueeSlot(int childIndex, int gridCell, int rewardType)
        {
            this.childIndex = childIndex;
            this.gridCell = gridCell;
            this.rewardType = rewardType;
        }
    }
}
