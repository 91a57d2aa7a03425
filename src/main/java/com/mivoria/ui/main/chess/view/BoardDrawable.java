/*
 * Paints the 26 board cells, each with the icon the board state reports for its index, placed by
 * the ring geometry of the grid base class. Drawing does nothing until a non-null state has been
 * given.
 */
package com.mivoria.ui.main.chess.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mivoria.ui.main.chess.state.ChessBoard;

public class BoardDrawable extends BoardGridDrawable {

    public BoardDrawable(Resources resources) {
        super();
        this.resources = resources;
    }

    public void setBoardState(ChessBoard boardState) {
        if (boardState != null) {
            // A null state is ignored, so the last valid state keeps being drawn.
            this.boardState = boardState;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (boardState == null) {
            return ;
        }

        // Indices 0 through 25 cover the whole ring, and one Rect is reused for every cell's
        // bounds.
        for (int i = 0; i < 26; i++) {
            computeCellBounds(i, cellBounds);
            Drawable cellDrawable = resources.getDrawable(boardState.getCellIcon(i));
            cellDrawable.setBounds(cellBounds);
            cellDrawable.draw(canvas);
        }
    }

    private final Resources resources;
    private final Rect cellBounds = new Rect();

    private ChessBoard boardState;
}
