/*
 * Round liquid gauge: the fill height follows level/maxLevel and is drawn as two layered waves
 * clipped to a circle whose diameter is the view width. A looping 5-second animator moves progress
 * from 0 to 1, shifting both waves sideways at different speeds. A Lifecycle observer starts it on
 * resume and stops it on pause. An empty gauge draws nothing, and a full one draws a plain circle.
 */
package com.mivoria.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cs.bd.commerce.util.DrawUtils;

public class WaveView extends FrameLayout {
    /**
     * Amplitude multipliers, one per wavelength. Both layers use these values; the length of each
     * array only sets how far its layer travels per cycle.
     */
    private static final float[] BACK_WAVE_SCALES = new float[]{1.15f, 1.25f, 1.32f, 1.11f, 1.07f, .87f};
    private static final float[] FRONT_WAVE_SCALES = new float[]{.7f, .9f, .8f, 1.1f, 1.2f};
    private Paint wavePaint;
    private Path wavePath, clipPath;
    private float progress;
    private float waveAmplitude;
    private ValueAnimator waveAnimator;
    private ValueAnimator levelAnimator;
    private int maxLevel, curLevel;
    private float level;

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initPaint();
    }

    private void initPaint() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.GRAY);
        wavePath = new Path();
        clipPath = new Path();
        waveAmplitude = DrawUtils.dip2px(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // Rebuilt on every resize; the circle is centred and touches the left and right edges.
        clipPath.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == 0) {
            return;
        }
        // A full gauge skips the waves entirely, so no crest shows at the top.
        if (level == maxLevel) {
            wavePaint.setColor(0xEE43AF79);
            canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f, wavePaint);
            return;
        }
        drawWave(canvas, 0xEE43AF79, BACK_WAVE_SCALES);
        drawWave(canvas, 0xEE63D59D, FRONT_WAVE_SCALES);
    }

    private void drawWave(Canvas canvas, int color, float[] scales) {
        wavePath.reset();
        float w = getMeasuredWidth();
        // Back layer (6 scales) starts between -5w and 0 as progress runs from 0 to 1, and front
        // (5 scales) between -5w and -w, so back moves 5w and front 4w per cycle. Each loop pass
        // adds 4·baseLen = w, so six passes span 6w and the path always reaches past x = w.
        float left = progress * w * (scales.length - 1) + (-w * (BACK_WAVE_SCALES.length - 1));
        float baseLen = w / 4;
        float baseY = getWaterLineY();
        wavePath.moveTo(left, baseY);
        // 波形始终按后层波的段数绘制，保证铺满宽度
        for (float scale : BACK_WAVE_SCALES) {
            left = left + (baseLen * 2);
            wavePath.quadTo(left - baseLen, baseY - (waveAmplitude * scale), left, baseY);
            left = left + (baseLen * 2);
            wavePath.quadTo(left - baseLen, baseY + (waveAmplitude * scale), left, baseY);
        }
        // Closes down to the bottom corners so the area under the wave line is filled, then
        // intersects it with the circle.
        wavePath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        wavePath.lineTo(0, getMeasuredHeight());
        wavePath.close();
        wavePath.op(clipPath, Path.Op.INTERSECT);
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }

    public void startWaveAnimation() {
        if (null == waveAnimator) {
            waveAnimator = ValueAnimator.ofFloat(0, 1f);
            waveAnimator.setDuration(5000);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.addUpdateListener(this::onWaveUpdate);
        }
        // The animator is created once; starting is skipped while it runs, so repeated resumes
        // keep the current phase.
        if (!waveAnimator.isRunning()) {
            waveAnimator.start();
        }
    }

    private void onWaveUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    public void stopWaveAnimation() {
        if (null != waveAnimator && waveAnimator.isRunning()) {
            waveAnimator.cancel();
        }
    }

    private float getWaterLineY() {
        if (maxLevel == 0) return 0;
        // The fraction is clamped to 0..1; for example, height 200 and level 3 of 4 give 0.75 and
        // a water line at y = 50. With no maximum set, the line sits at the top.
        float level = Math.min(1f, Math.max(0f, this.level / maxLevel));
        return getMeasuredHeight() * (1f - level);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(int curLevel) {
        // The gauge shows the new level at once.
        this.curLevel = curLevel;
        level = curLevel;
        invalidate();
    }

    public void setMaxLevel(int maxLevel) {
        // Non-positive values are ignored, keeping the previous maximum, which is 0 until first
        // set.
        if (maxLevel > 0) {
            this.maxLevel = maxLevel;
        }
    }

    public void setAnimLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) this::onLifecycleEvent);
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumeWave();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            pauseWave();
        }
    }

    public void resumeWave() {
        startWaveAnimation();
    }

    public void pauseWave() {
        stopWaveAnimation();
        // Snaps the drawn level to the current value before any level animation is stopped.
        level = curLevel;
        if (null != levelAnimator) {
            levelAnimator.removeAllListeners();
            if (levelAnimator.isRunning()) {
                levelAnimator.cancel();
            }
        }
    }
}
