/*
 * Marks cells 1 through doneCount as completed, one image per cell, using the shared ring geometry
 * from its bounds. Index 0 is never marked, and a count of zero or less draws nothing.
 */
package com.mivoria.ui.main.chess.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 已完成的地块格子
 */
public class DiceLatticeDrawable extends BoardGridDrawable {

    public DiceLatticeDrawable(Resources resources) {
        this.resources = resources;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制已完成的地块
        for (int i = 1; i <= doneCount; i++) {
            Drawable doneDrawable = resources.getDrawable(R.mipmap.dice_lattice_done);
            // Cell squares are measured from the origin, so the caller translates the canvas onto
            // the board first.
            computeCellBounds(i, cellBounds);
            doneDrawable.setBounds(cellBounds);
            doneDrawable.draw(canvas);
        }
    }

    private int doneCount;

    private final Resources resources;
    private final Rect cellBounds = new Rect();
}
