/*
 * Sizes and places three children looked up by id; all three must be present in the inflated
 * layout. The board keeps a fixed width-to-height ratio and fits between a top band and a bottom
 * band. The track overlay fills the whole layout, and the foreground copies the board's exact size
 * and position. onLayout passes the board rectangle to the track view so its drawing lines up with
 * the board.
 */
package com.mivoria.ui.main.chess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.DrawUtils;

import scratch.spin.raffle.luckyone.win.R;

public class ChessFragLayout extends ViewGroup {

    public ChessFragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChessFragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DrawUtils.resetDensity(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layout's own size from the incoming specs, and the children
        // are measured by hand below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        View board = findViewById(R.id.chessBoard);

        // 宽度去掉两侧留白
        float margin = width * 0.083333f;
        int boardWidth = (int) (width - margin);

        // 棋盘宽高比
        int boardHeight = (int) (boardWidth / 0.670731f);

        // 底部预留空间
        float bottomReserve = height * 0.181944f;

        // 顶部预留空间
        float leftOver = height * 0.167916f;

        int availableArea = (int) (height - leftOver - bottomReserve);
        // With height 1920 the available area is (int)(1920 - 322.4 - 349.3) = 1248, so 1476 is
        // clamped to 1248 tall and the width becomes 837, keeping the ratio.
        if (boardHeight > availableArea) {
            boardHeight = availableArea;
            boardWidth = (int) (boardHeight * 0.670731f);
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(boardWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(boardHeight, MeasureSpec.EXACTLY);
        board.measure(widthSpec, heightSpec);

        // track view 与父控件一样尺寸
        View trackView = findViewById(R.id.chessTrackView_frag_chess);
        // The track view receives this layout's own specs, so it is measured as large as the
        // parent.
        trackView.measure(widthMeasureSpec, heightMeasureSpec);

        View foreground = findViewById(R.id.foreground);
        foreground.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View board = findViewById(R.id.chessBoard);

        // Each side is halved with integer division, so an odd board width such as 837 is laid out
        // 836 wide.
        int left = (getMeasuredWidth() / 2) - (board.getMeasuredWidth() / 2);
        // Uses the same 0.167916 factor as the top band in onMeasure, so the board sits directly
        // below that band.
        int top = (int) (getMeasuredHeight() * 0.167916f);
        int right = (getMeasuredWidth() / 2) + (board.getMeasuredWidth() / 2);
        int bottom = top + board.getMeasuredHeight();
        board.layout(left, top, right, bottom);

        ChessTrackView trackView = (ChessTrackView) findViewById(R.id.chessTrackView_frag_chess);
        // These coordinates are relative to this layout, and they equal the track view's own
        // coordinates because the track view is placed at 0,0.
        trackView.setTrackBounds(left, top, right, bottom);
        // track view 铺满父控件
        trackView.layout(0, 0, r - l, b - t);

        View foreground = findViewById(R.id.foreground);
        foreground.layout(left, top, right, bottom);
    }
}
