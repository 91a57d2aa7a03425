package com.mivoria.widget.slot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.mivoria.data.model.LotteryRecord;

import java.util.Random;

/**
 * Three reels of SlotConfig.SYMBOLS behind a pay line. A spin (stop() on the main slot screens,
 * setRecord on the chess slot) runs the reels for a moment, then asks the listener where they
 * land: reel i comes to rest on position indexes[i], which shows symbol
 * indexes[i] % SYMBOLS.length; the whole turns in it make the later reels run longer. The
 * listener may fill the array a little later (from a LiveData observer): it is read only when the
 * reels start slowing down.
 */
public class SlotMachineViewV2 extends View {

    /**
     * The screens override different names for the same four events; each event's method
     * forwards to its other names, so whichever a screen overrides is called. The view calls
     * onIdle, fillResultIndexes, onSpinStart and onCompleted.
     */
    public abstract static class SlotListener {
        /** The reels are at rest. */
        public void onIdle() {
            onReady();
        }

        public void onReady() {
        }

        /** Fill in where each reel lands; see the class comment. */
        public void fillResultIndexes(int[] indexes) {
            onGetResult(indexes);
        }

        public void onGetResult(int[] indexes) {
            onStartRunning(indexes);
        }

        public void onStartRunning(int[] indexes) {
        }

        /** The reels start turning. */
        public void onSpinStart() {
            onStartRunning();
        }

        public void onStartRunning() {
        }

        /**
         * The reels have stopped: the symbol index all three show, or -1 when they differ.
         */
        public void onCompleted(int symbol) {
        }
    }

    private static final int REELS = 3;
    private static final int VISIBLE_ROWS = 3;
    /** Free run before the results are read, ms. */
    private static final long RUN_DURATION = 700;
    /** Symbols per second during the free run. */
    private static final float RUN_SPEED = 14f;
    /** Landing time of reel 0; each later reel takes LAND_STEP longer. */
    private static final long LAND_DURATION = 900;
    private static final long LAND_STEP = 400;

    private final float[] positions = new float[REELS];
    private final int[] indexes = new int[REELS];
    private final ValueAnimator[] animators = new ValueAnimator[REELS + 1];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();

    private SlotListener listener;
    private LotteryRecord record;
    private boolean spinning;
    private int landedReels;

    public SlotMachineViewV2(Context context) {
        this(context, null);
    }

    public SlotMachineViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlotMachineViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Puts the reels at rest, each on a random symbol when shuffle is true, else all on symbol 0.
     * A spin in progress is dropped without a completion.
     */
    public void init(boolean shuffle) {
        cancelAnimators();
        spinning = false;
        for (int i = 0; i < REELS; i++) {
            positions[i] = shuffle ? random.nextInt(SlotConfig.SYMBOLS.length) : 0;
        }
        invalidate();
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void setListener(SlotListener listener) {
        this.listener = listener;
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * The award of the coming spin (null for a loss), then starts the spin; the listener set
     * before decides where the reels land.
     */
    public void setRecord(LotteryRecord record) {
        this.record = record;
        spin();
    }

    /**
     * Spins the reels to the listener's result. Called once the server answered; a call while
     * the reels are turning is ignored.
     */
    public void stop() {
        spin();
    }

    /**
     * The symbol reel i shows on the pay line.
     */
    public int getSymbol(int reel) {
        return symbolAt(Math.round(positions[reel]));
    }

    private void spin() {
        if (spinning) {
            return;
        }
        spinning = true;
        landedReels = 0;
        for (int i = 0; i < REELS; i++) {
            indexes[i] = 0;
        }
        if (listener != null) {
            listener.onSpinStart();
            listener.fillResultIndexes(indexes);
        }
        final float[] start = positions.clone();
        ValueAnimator run = ValueAnimator.ofFloat(0f, RUN_DURATION / 1000f);
        run.setDuration(RUN_DURATION);
        run.setInterpolator(new LinearInterpolator());
        run.addUpdateListener(animation -> {
            float seconds = (float) animation.getAnimatedValue();
            for (int i = 0; i < REELS; i++) {
                positions[i] = start[i] + RUN_SPEED * seconds;
            }
            invalidate();
        });
        run.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    land();
                }
            }
        });
        animators[REELS] = run;
        run.start();
    }

    // Reads the listener's result and eases each reel onto it.
    private void land() {
        int count = SlotConfig.SYMBOLS.length;
        for (int i = 0; i < REELS; i++) {
            final int reel = i;
            float from = positions[i];
            // The next whole strip start, so the landing symbol is indexes[i] % count.
            int base = (int) Math.ceil(from / count) * count;
            int steps = Math.max(indexes[i], 0);
            if (steps < count) {
                // Too short to look like a spin: add whole turns, keeping the symbol.
                steps += count * (i + 1);
            }
            final float to = base + steps;
            ValueAnimator landing = ValueAnimator.ofFloat(from, to);
            landing.setDuration(LAND_DURATION + LAND_STEP * i);
            landing.setInterpolator(new DecelerateInterpolator(1.5f));
            landing.addUpdateListener(animation -> {
                positions[reel] = (float) animation.getAnimatedValue();
                invalidate();
            });
            landing.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        positions[reel] = to;
                        onReelLanded();
                    }
                }
            });
            animators[i] = landing;
            landing.start();
        }
    }

    private void onReelLanded() {
        landedReels++;
        if (landedReels < REELS) {
            return;
        }
        spinning = false;
        invalidate();
        int symbol = getSymbol(0);
        for (int i = 1; i < REELS; i++) {
            if (getSymbol(i) != symbol) {
                symbol = -1;
                break;
            }
        }
        if (listener != null) {
            listener.onCompleted(symbol);
            listener.onIdle();
        }
    }

    private void cancelAnimators() {
        for (int i = 0; i < animators.length; i++) {
            if (animators[i] != null) {
                animators[i].cancel();
                animators[i] = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
        spinning = false;
    }

    private static int symbolAt(int position) {
        int count = SlotConfig.SYMBOLS.length;
        return ((position % count) + count) % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float corner = Math.min(width, height) * 0.06f;

        // Cabinet.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x3A, 0x1C, 0x71));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, corner, corner, paint);

        float gap = width * 0.03f;
        float reelWidth = (width - gap * (REELS + 1)) / REELS;
        float reelTop = top + gap;
        float reelHeight = height - 2 * gap;
        float rowHeight = reelHeight / VISIBLE_ROWS;
        float centerY = reelTop + reelHeight / 2f;
        float badge = Math.min(rowHeight, reelWidth) * 0.38f;
        textPaint.setTextSize(badge * 0.8f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2f;

        for (int r = 0; r < REELS; r++) {
            float reelLeft = left + gap + r * (reelWidth + gap);
            rect.set(reelLeft, reelTop, reelLeft + reelWidth, reelTop + reelHeight);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, corner, corner, paint);

            int save = canvas.save();
            canvas.clipRect(rect);
            float position = positions[r];
            int first = (int) Math.floor(position) - 2;
            float cx = reelLeft + reelWidth / 2f;
            for (int k = first; k <= first + VISIBLE_ROWS + 2; k++) {
                // Higher positions move the strip down, as a real reel turns.
                float cy = centerY + (position - k) * rowHeight;
                int symbol = symbolAt(k);
                paint.setColor(SlotConfig.COLORS[symbol % SlotConfig.COLORS.length]);
                canvas.drawCircle(cx, cy, badge, paint);
                canvas.drawText(SlotConfig.SYMBOLS[symbol], cx, cy + textOffset, textPaint);
            }
            canvas.restoreToCount(save);
        }

        // Pay line.
        paint.setColor(Color.argb(0xCC, 0xFF, 0xC1, 0x07));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, rowHeight * 0.04f));
        canvas.drawLine(left + gap / 2f, centerY, left + width - gap / 2f, centerY, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
