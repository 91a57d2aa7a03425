/*
 * Entry tile showing an icon, a title and a go label, inflated from its own layout in the
 * constructor. The icon and title setters take resource ids and return this for chaining; goView
 * is looked up but neither changed nor given click handling here.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import scratch.spin.raffle.luckyone.win.R;

public class PlayWayView extends FrameLayout
{
    private ImageView iconView;
    private TextView titleText;
    private View goView;

    public PlayWayView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PlayWayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_play_way, this, true);
        iconView = rootView.findViewById(R.id.view_playWay_icon);
        titleText = rootView.findViewById(R.id.textView_playWay_title);
        goView = rootView.findViewById(R.id.textView_playWay_go);
    }

    public PlayWayView setIconRes(int res)
    {
        iconView.setImageResource(res);
        return this;
    }

    /**
     * Takes a string resource id, not text.
     */
    public PlayWayView setTitle(int textRes)
    {
        titleText.setText(textRes);
        return this;
    }
}
