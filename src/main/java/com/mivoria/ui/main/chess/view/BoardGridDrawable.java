/*
 * Maps a cell index to its square on a ring of cells around the edge of the drawable, using only
 * the current bounds size, so every subclass shares one geometry. Intrinsic width and height are
 * just the bounds size, so every cell is empty until setBounds has been called. The returned
 * squares are measured from the canvas origin, not from bounds.left/top, so callers either use
 * bounds at 0,0 or translate the canvas.
 */
package com.mivoria.ui.main.chess.view;

import android.graphics.Rect;

import app.core.drawable.BaseDrawable;

public abstract class BoardGridDrawable extends BaseDrawable {

    protected void computeCellBounds(int index, Rect rect) {
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();
        // Six cells and seven strips span the width; for example, width 660 gives strip 11 (11.99
        // truncated) and cell (660 - 77) / 6 = 97.
        int stripSize = (int) (width * 0.018181f);
        int cellSize = (width - stripSize * 7) / 6;

        // 格子沿棋盘外圈排列：左列自下而上，顶行自左向右，右列自上而下，底行自右向左
        int left;
        int top;
        // 0–8 run up the left column (9 cells), 9–13 run along the top row, and 14–21 run down the
        // right column. Everything else falls to the bottom row, including 22–25 and any negative
        // index, which closes a ring of 26 cells.
        if (index >= 0 && index <= 8) {
            left = stripSize;
            // Index 0 sits one strip and one cell above the bottom edge, and each later index
            // climbs by one strip plus one cell.
            top = height - (index + 1) * stripSize - (index + 1) * cellSize;
        } else if (8 < index && index <= 13) {
            left = (index - 8 + 1) * stripSize + (index - 8) * cellSize;
            top = stripSize;
        } else if (13 < index && index <= 21) {
            left = width - stripSize - cellSize;
            top = (index - 13 + 1) * stripSize + (index - 13) * cellSize;
        } else {
            // Index 22 lands in the fifth column and index 25 in the second, so the next step is
            // the column that index 0 occupies.
            left = width - (index - 21 + 1) * stripSize - (index - 21 + 1) * cellSize;
            top = height - stripSize - cellSize;
        }

        rect.set(left, top, left + cellSize, top + cellSize);
    }

    @Override
    public int getIntrinsicWidth() {
        Rect bounds = getBounds();
        return bounds.right - bounds.left;
    }

    @Override
    public int getIntrinsicHeight() {
        Rect bounds = getBounds();
        return bounds.bottom - bounds.top;
    }
}
