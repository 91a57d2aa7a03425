/*
 * Centre button of the marquee grid, switching among three looks recorded in buttonState: 1 free,
 * 2 ad-backed, 3 counting down. Child views are looked up once in onFinishInflate, so the state
 * methods only work after inflation from a layout holding those ids. Each state method toggles
 * which container shows, swaps the background and rewrites the title. onTouchEvent adds a pressed
 * look in every state except counting.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import scratch.spin.raffle.luckyone.win.R;

public class MarqueeButtonView extends LinearLayout
{
    private View pressHelpView;
    private View normalContainer;
    private TextView titleText;
    private TextView countText;
    private View adImage;
    private View disableContainer;
    private CountDownTextView countdownText;

    /**
     * Set to 1 by showFreeState, 2 by showAdState and 3 by setCountingState; it starts at 0, which
     * onTouchEvent treats like a pressable state.
     */
    private int buttonState;

    public MarqueeButtonView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarqueeButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        pressHelpView = findViewById(R.id.view_marqueeButton_press_help);
        normalContainer = findViewById(R.id.view_marqueeButton_normal_container);
        titleText = findViewById(R.id.textView_marqueeButton_title);
        countText = findViewById(R.id.textView_marqueeButton_count);
        adImage = findViewById(R.id.imageView_marqueeButton_ad);
        disableContainer = findViewById(R.id.view_marqueeButton_disable_container);
        countdownText = findViewById(R.id.textView_marqueeButton_countdown);

        titleText.setText(getResources().getString(R.string.free).toUpperCase());
    }

    public void showFreeState(int currentIndex, int totalNum)
    {
        this.buttonState = 1;
        normalContainer.setVisibility(View.VISIBLE);
        disableContainer.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.bg_marquee_btn);
        // The count is hidden once the index reaches the total; otherwise an index of 2 and a
        // total of 5 show as "(2/5)".
        if (currentIndex == totalNum)
        {
            countText.setVisibility(View.GONE);
        }
        else
        {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format("(%s/%s)", currentIndex, totalNum));
        }
        titleText.setText(getResources().getString(R.string.free).toUpperCase());
    }

    public void showAdState(int currentIndex, int totalNum)
    {
        this.buttonState = 2;
        normalContainer.setVisibility(View.VISIBLE);
        disableContainer.setVisibility(View.GONE);
        // Unlike the free state, the ad icon shows and the count is always displayed, even when
        // currentIndex equals totalNum.
        adImage.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.bg_marquee_btn);

        countText.setText(String.format("(%s/%s)", currentIndex, totalNum));
        titleText.setText(getResources().getString(R.string.free).toUpperCase());
    }

    /**
     * timeSecond goes straight to CountDownTextView.start; the normal container stays hidden and
     * the disabled background stays set until a show method is called again.
     */
    public void setCountingState(long timeSecond)
    {
        this.buttonState = 3;
        disableContainer.setVisibility(View.VISIBLE);
        normalContainer.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.bg_marquee_btn_disable);
        titleText.setText(getResources().getString(R.string.spin_in));

        countdownText.setVisibility(View.VISIBLE);
        countdownText.start(timeSecond);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // No pressed feedback while counting, yet super.onTouchEvent still runs, so the base
        // view's own click handling is unchanged in that state.
        if (this.buttonState != 3)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    setBackgroundResource(R.drawable.bg_marquee_btn_press);
                    pressHelpView.setVisibility(View.VISIBLE);
                    break;
                // UP and CANCEL both restore the normal background; without CANCEL, an interrupted
                // press would leave the pressed look stuck.
                case MotionEvent.ACTION_UP://合法松手时，正常状态。
                case MotionEvent.ACTION_CANCEL://被打断时。
                    setBackgroundResource(R.drawable.bg_marquee_btn);
                    pressHelpView.setVisibility(View.GONE);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
