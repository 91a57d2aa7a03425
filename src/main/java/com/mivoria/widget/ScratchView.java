/*
 * Scratch-card view: a mask (a drawable, or a custom or default layout) is painted into an
 * off-screen bitmap, and finger strokes are drawn onto that bitmap with a DST_OUT paint so they
 * erase it. Touches build the current stroke path and grow a box around the touched points. On
 * finger-up, a delayed handler message runs run() on a background executor, which counts
 * transparent pixels around that box. Once their share of the whole bitmap reaches the threshold,
 * it posts onScratchComplete to the main thread. reset() drops the bitmap so the next draw paints
 * a fresh mask.
 */
package com.mivoria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import scratch.spin.raffle.luckyone.win.R;

import app.task.WeakMessageHandler;

public class ScratchView extends View implements Runnable {
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint();
    private final Path scratchPath;
    private final Rect scratchRect;
    private final Rect sampleRect;
    private final Runnable revealRunnable;
    private final ScratchHandler handler;
    /**
     * 采样间隔(px)，值越大采样越稀疏，cpu消耗越小
     */
    private int sampleCount;

    private Drawable maskDrawable;
    private View maskLayout;

    private int scratchRadius;
    private float threshold;
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    /**
     * Buffer for a full copy of the bitmap's pixels, reused between passes and reallocated only
     * when the bitmap size changes.
     */
    private int[] sampledPixels;
    /**
     * False until the first touch after a reset, so extendScratchRect starts the box at that point
     * instead of growing an empty rect from 0,0.
     */
    private boolean hasScratchArea;

    /**
     * Written on the main thread and read by run() on the executor thread, hence volatile. Once
     * true, no further passes are scheduled or counted until a reset.
     */
    private volatile boolean isRevealed;
    private ScratchListener scratchListener;

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // DST_OUT clears the mask wherever the stroke is drawn, leaving the transparent pixels
        // that run() counts.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        scratchPath = new Path();
        scratchRect = new Rect();
        sampleRect = new Rect();
        revealRunnable = new Runnable() {
            @Override
            public void run() {
                if (scratchListener != null) scratchListener.onScratchComplete(ScratchView.this);
            }
        };
        // region 属性获取
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ScratchView);
        // Styleable indices 2, 0, 1, 3 and 4 fill, in order, the sample step (default 1), the mask
        // drawable, the custom mask layout, the stroke size (default DEFAULT_RADIUS) and the
        // threshold (default 0.5).
        sampleCount = attr.getInt(2, 1);
        maskDrawable = attr.getDrawable(0);
        if (null == maskDrawable) { // 获取自定义图层
            int resId = attr.getResourceId(1, -1);
            if (resId > -1) {
                maskLayout = LayoutInflater.from(context).inflate(resId, null, false);
            } else {
                // 内置默认图层
                maskLayout = LayoutInflater.from(context)
                        .inflate(scratch.spin.raffle.luckyone.win.R.layout.default_scratch_mask, null, false);
            }
        }
        scratchRadius = attr.getDimensionPixelSize(3, DEFAULT_RADIUS);
        threshold = attr.getFloat(4, .5f);
        attr.recycle();
        // endregion
        setScratchRadius(scratchRadius); // 设置刮刮卡笔触
        handler = new ScratchHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.reset();
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getScratchRadius() {
        return scratchRadius;
    }

    /**
     * 设置刮刮卡笔触尺寸(px)
     */
    public ScratchView setScratchRadius(int scratchRadius) {
        this.scratchRadius = scratchRadius;
        // The value becomes the stroke width, so the cleared line is scratchRadius pixels wide,
        // half of it on each side of the finger path.
        paint.setStrokeWidth(scratchRadius);
        return this;
    }

    public float getThreshold() {
        return threshold;
    }

    public View getMaskLayout() {
        return maskLayout;
    }

    public Drawable getMaskDrawable() {
        return maskDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != maskLayout) {
            final int widthMeasureSize = View.MeasureSpec.getSize(widthMeasureSpec);
            final int heightMeasureSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // The mask is never added as a child, so it gets no measure pass of its own; it is
            // measured exactly to the size offered to this view.
            maskLayout.measure(
                    MeasureSpec.makeMeasureSpec(widthMeasureSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightMeasureSize, MeasureSpec.EXACTLY)
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != maskLayout) {
            maskLayout.layout(left, top, right, bottom); // 主动修改掩图区域
        }
    }

    public void reset() { // 重置状态
        resetState();
        // 刷新掩图区域
        if (null != maskLayout) {
            // Re-runs measure and layout so the mask layout is laid out again before onDraw paints
            // it into the new bitmap.
            requestLayout();
        }
        invalidate();
    }

    private void resetState() {
        LogUtils.d("ScratchView", "clear: ");
        if (bitmap != null) {
            bitmap = null;
            bitmapCanvas = null;
        }
        bounds.setEmpty();
        scratchRect.setEmpty();
        scratchPath.reset();
        hasScratchArea = false;
        isRevealed = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth(), height = getHeight();
        // 验证bitmap是否有效
        if (bitmap != null && (bounds.width() != width || bounds.height() != height)) {
            // A size change drops the old bitmap together with all scratch progress and the path,
            // so a fresh mask is painted at the new size.
            resetState();
        }
        // The mask is painted once per bitmap. Earlier strokes stay erased in the bitmap, while
        // scratchPath holds only the current stroke (reset on each ACTION_DOWN). The path is drawn
        // again each frame, but that clears nothing outside its own area.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bounds.set(0, 0, width, height);
            if (maskLayout != null) { // xml定义的蒙版优先
                maskLayout.draw(bitmapCanvas);
            } else if (maskDrawable != null) {
                maskDrawable.setBounds(0, 0, width, height);
                maskDrawable.draw(bitmapCanvas);
            } else {
                bitmapCanvas.drawColor(Color.GRAY);
            }
        }
        // 绘制刮刮卡线路
        bitmapCanvas.drawPath(scratchPath, paint);
        // 绘制蒙版
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    /**
     * 扩展刮刮卡区域范围
     */
    private void extendScratchRect(int x, int y) {
        // Stores raw touch points only; run() widens the box by the stroke size later.
        if (!hasScratchArea) {
            hasScratchArea = true;
            scratchRect.left = x;
            scratchRect.top = y;
            scratchRect.right = x;
            scratchRect.bottom = y;
        } else {
            scratchRect.left = Math.min(scratchRect.left, x);
            scratchRect.top = Math.min(scratchRect.top, y);
            scratchRect.right = Math.max(scratchRect.right, x);
            scratchRect.bottom = Math.max(scratchRect.bottom, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the default handling, and nothing is scratched, until the first onDraw has
        // created the bitmap and whenever the view is disabled.
        if (bitmap == null || bitmapCanvas == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        float x = event.getX(), y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture mid-scratch.
                getParent().requestDisallowInterceptTouchEvent(true);
                scratchPath.reset();
                scratchPath.moveTo(x, y); // keep lineTo, otherwise no clear scratch mark when there is only one point
                scratchPath.lineTo(x, y);
                if (null != scratchListener) {
                    scratchListener.onScratchStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!isRevealed) {
                    // Each finger-up before the reveal asks the handler for a message 200 ms
                    // later. Handling that message submits run() to the shared executor, which
                    // keeps pixel counting off the main thread.
                    handler.sendDelayed(200);
                }
                break;
        }
        // Every handled action, finger-up included, extends the box, and the redraw applies the
        // path to the bitmap.
        extendScratchRect((int) x, (int) y);
        invalidate();
        return true;
    }

    @Override
    public void run() {
        LogUtils.d("ScratchView", "run: 采样检查");
        // The lock keeps overlapping passes from sharing sampledPixels and sampleRect at the same
        // time. The bitmap is copied to a local because the main thread may null or replace the
        // field.
        synchronized (sampleRect) {
            Bitmap target = bitmap;
            // 蒙版已准备就绪且未完全刮开
            if (target != null && !isRevealed) {
                int width = target.getWidth(), height = target.getHeight();
                int count = width * height;
                if (sampledPixels == null || sampledPixels.length != count) {
                    sampledPixels = new int[count];
                }
                // 复用扩大刮刮卡区域限定范围
                sampleRect.set(scratchRect);
                final int radius = scratchRadius;
                // Widens the box by the stroke size, clamped to the bitmap, because strokes clear
                // pixels beyond the touch points themselves.
                sampleRect.left = Math.max(0, sampleRect.left - radius);
                sampleRect.top = Math.max(0, sampleRect.top - radius);
                sampleRect.right = Math.min(width, sampleRect.right + radius);
                sampleRect.bottom = Math.min(height, sampleRect.bottom + radius);
                final int step = sampleCount;
                float transparentPixelCount = 0;
                // Copies the whole bitmap, but only pixels inside sampleRect on a step-spaced grid
                // are tested. The right and bottom bounds are exclusive.
                target.getPixels(sampledPixels, 0, width, 0, 0, width, height);
                for (int x = sampleRect.left; x < sampleRect.right; x += step) {
                    for (int y = sampleRect.top; y < sampleRect.bottom; y += step) {
                        if (sampledPixels[y * width + x] == Color.TRANSPARENT) {
                            transparentPixelCount++;
                        }
                    }
                }
                // 透明像素占比达到阈值即视为已刮开
                if (transparentPixelCount * step * step / count >= threshold) {
                    isRevealed = true;
                    // isRevealed is set before posting, so a later pass cannot report completion a
                    // second time.
                    post(revealRunnable);
                }
            }
        }
    }

    public ScratchView setScratchListener(ScratchListener scratchListener) {
        this.scratchListener = scratchListener;
        return this;
    }


    public interface ScratchListener {
        void onScratchStart(ScratchView scratchView);

        void onScratchComplete(ScratchView scratchView);
    }

    private static class ScratchHandler extends WeakMessageHandler<ScratchView> {
        public ScratchHandler(ScratchView target) {
            super(target);
        }

        @Override
        protected void onWeakMessage(ScratchView target, Message msg) {
            // Hands the target view's run() to the shared executor rather than running it on the
            // handler's thread.
            CustomThreadExecutorProxy.getInstance().execute(target);
        }
    }

    public static final int DEFAULT_RADIUS = DrawUtils.dip2px(32);
}
