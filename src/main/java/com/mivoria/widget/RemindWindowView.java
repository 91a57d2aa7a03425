/*
 * Slide-in banner showing a title, progress, a reward and an optional claim button. attachTo
 * places it just above the parent's top edge; show slides it down by its own height, and the hide
 * animation slides it back and removes it from its parent. showAnimator and hideAnimator are kept
 * so pauseAnimations, resumeAnimations and cancelAnimations can act on them, and detaching from
 * the window cancels both. Child views are found in onFinishInflate, so the setters need a layout
 * holding those ids.
 */
package com.mivoria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import scratch.spin.raffle.luckyone.win.R;

public class RemindWindowView extends FrameLayout
{
    // View
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView rewardIcon;
    private TextView rewardText;
    private TextView claimButton;


    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public RemindWindowView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RemindWindowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        titleText = findViewById(R.id.textView_remindWindow_title);
        progressBar = findViewById(R.id.processBar_remindWindow);
        progressText = findViewById(R.id.textView_remindWindow_progress);
        rewardIcon = findViewById(R.id.imageView_remindWindow_reward);
        rewardText = findViewById(R.id.textView_remindWindow_reward);
        claimButton = findViewById(R.id.textView_remindWindow_claim);
    }

    public RemindWindowView setTitle(String title)
    {
        titleText.setText(title);
        return this;
    }

    public RemindWindowView setProgress(int current, int target)
    {
        progressBar.setMax(target);
        progressBar.setProgress(current);
        // Shows text like "(3/10)"; max is set first so the bar does not clamp current to an old
        // max.
        progressText.setText(String.format("(%s/%s)", current, target));
        return this;
    }

    public RemindWindowView setRewardIcon(Integer res)
    {
        // A null id leaves the current icon in place.
        if(res!=null)
            rewardIcon.setImageResource(res);
        return this;
    }

    public RemindWindowView setRewardText(String text)
    {
        rewardText.setText(text);
        return this;
    }

    public void setClaimable(boolean claimable)
    {
        claimButton.setVisibility(claimable ? VISIBLE : GONE);
    }

    public void setOnClaimClickListener(OnClickListener listener)
    {
        claimButton.setOnClickListener(listener);
    }

    public void show(final boolean closeWhenShowed)
    {
        // Posted so the slide distance uses the measured height; before layout that height would
        // read 0 and the banner would not move.
        post(() -> playShowAnimation(closeWhenShowed));
    }

    private void playShowAnimation(final boolean closeWhenShowed)
    {
        // Given one value, ObjectAnimator starts from the current translationY, so the view moves
        // to its height from wherever it is.
        showAnimator = createSlideAnimator((float) getMeasuredHeight());
        showAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                if (closeWhenShowed)
                {
                    // After the slide-in ends, the banner waits 2000 ms and then hides; this delay
                    // is a posted runnable, so pauseAnimations does not stop it.
                    postDelayed(this::playHide, 2000);
                }
            }

            private void playHide()
            {
                playHideAnimation();
            }
        });
        showAnimator.start();
    }

    private void playHideAnimation()
    {
        // Animating translationY back to 0 returns the banner to the position set by attachTo.
        hideAnimator = createSlideAnimator(0.0F);
        hideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null)
                {
                    parent.removeView(RemindWindowView.this);
                }
            }
        });
        hideAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        cancelAnimations();
    }

    public void resumeAnimations()
    {
        // Only paused animators resume and only running ones pause or cancel, so these calls do
        // nothing before any animation has started.
        if (showAnimator != null && showAnimator.isPaused())
        {
            showAnimator.resume();
        }
        if (hideAnimator != null && hideAnimator.isPaused())
        {
            hideAnimator.resume();
        }
    }

    public void pauseAnimations()
    {
        if (showAnimator != null && showAnimator.isRunning())
        {
            showAnimator.pause();
        }
        if (hideAnimator != null && hideAnimator.isRunning())
        {
            hideAnimator.pause();
        }
    }

    public void cancelAnimations()
    {
        if (showAnimator != null && showAnimator.isRunning())
        {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning())
        {
            hideAnimator.cancel();
        }
    }

    private ObjectAnimator createSlideAnimator(float... values)
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", values);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public void attachTo(ViewGroup parent)
    {
        if (parent instanceof FrameLayout)
        {
            parent.addView(this);

            // Posted so the measured height exists before topMargin is set to its negative, which
            // lifts the view fully above the parent; the cast in adjustTopMargin relies on
            // FrameLayout params being MarginLayoutParams.
            post(this::adjustTopMargin);
        }
        else if (parent instanceof ConstraintLayout)
        {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Binding the bottom to the parent's top starts the banner just above the parent, the
            // same place the negative margin gives.
            params.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            parent.addView(this, params);
        }
        else
        {
            // Other parents get no offset, so the banner starts inside them.
            parent.addView(this);
        }
    }

    private void adjustTopMargin()
    {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.topMargin = -getMeasuredHeight();
        setLayoutParams(lp);
    }
}
