/*
 * One prize cell of the marquee grid, made of an icon, a description and a piece marker, filled
 * through chained setters that each return this. The three views are found in onFinishInflate, so
 * the setters must come after inflation.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.util.GlideUtil;

import scratch.spin.raffle.luckyone.win.R;

public class MarqueeItemView extends LinearLayout
{
    private ImageView iconView;
    private TextView descText;
    private View pieceView;

    public MarqueeItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarqueeItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        iconView = findViewById(R.id.imageView_marqueeItem_img);
        descText = findViewById(R.id.textView_marqueeItem_desc);
        pieceView = findViewById(R.id.imageView_marqueeItem_piece);
    }

    public MarqueeItemView setIconUrl(String url)
    {
        GlideUtil.with(getContext()).load(url).into(iconView);
        return this;
    }

    /**
     * MarqueeLayoutView.bindRewards uses this for the built-in cash, spin-again and coin icons.
     */
    public MarqueeItemView setIconRes(int res)
    {
        iconView.setImageResource(res);
        return this;
    }

    public MarqueeItemView setDesc(String desc)
    {
        descText.setText(desc);
        return this;
    }

    public MarqueeItemView setPieceVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so the marker frees its space in the row when hidden.
        pieceView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
