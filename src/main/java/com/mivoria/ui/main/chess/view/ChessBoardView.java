/*
 * Hosts one lazily created BoardDrawable and, on every draw, hands it the latest board state and
 * the view's measured size before painting it. setBoardState stores the state and requests a
 * redraw, and it returns the view so calls can be chained.
 */
package com.mivoria.ui.main.chess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.mivoria.ui.main.chess.state.ChessBoard;

public class ChessBoardView extends View {

    public ChessBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChessBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        BoardDrawable boardDrawable = getBoardDrawable();
        // The state is pushed on each frame because the drawable only exists from the first draw,
        // which may come after setBoardState was called.
        boardDrawable.setBoardState(boardState);
        // Bounds start at 0,0, which matches the grid math that measures cells from the origin.
        boardDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        boardDrawable.draw(canvas);
    }

    private BoardDrawable getBoardDrawable() {
        if (boardDrawable == null) {
            boardDrawable = new BoardDrawable(getResources());
        }
        return boardDrawable;
    }

    /**
     * 设置棋盘状态
     * @param boardState 棋盘状态
     */
    public ChessBoardView setBoardState(ChessBoard boardState) {
        if (boardState != null) {
            this.boardState = boardState;
            invalidate();
        }

        return this;
    }

    private BoardDrawable boardDrawable;
    private ChessBoard boardState;
}
