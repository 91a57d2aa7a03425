package com.mivoria.ui.main.home.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.mivoria.ui.main.home.HomeFragmentController;
import com.mivoria.ui.main.home.HomeViewModel2;
import com.mivoria.ui.main.home.ScratchPhase;
import com.mivoria.ui.main.home.state.ScratchReward;
import com.mivoria.ui.main.home.state.UnScratchState;
import com.mivoria.util.ScreenUtil;
import com.mivoria.util.ViewUtil;
import com.mivoria.widget.ScratchView;

import scratch.spin.raffle.luckyone.win.R;

/**
 * The scratch card on the home tab, built in code below the bonus line of fragment_home2. It shows
 * the card for each ScratchPhase of HomeViewModel2 and hands the user's actions back to it:
 * scratching the card off claims it, tapping a locked card asks to unlock or discard it, tapping
 * the extra card asks for the unlock video, tapping a failed card loads it again. Once the day's
 * cards are used up, the card gives way to the layout's expire panel.
 */
public class GuideController extends HomeFragmentController implements ScratchView.ScratchListener {
    /**
     * The card; HomeFragment lifts it above the dim layer while the scratch guide is up.
     */
    public View targetView;
    private ScratchView scratchView;
    private final ImageView[] cellViews = new ImageView[6];
    private ImageView rewardIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView hintView;
    private TextView stateView;
    private View expirePanel;
    private ScratchPhase phase = ScratchPhase.NONE;
    private boolean claimed;

    private HomeViewModel2 viewModel() {
        return homeFragment.homeViewModel;
    }

    @Override
    public void click(View root) {
        targetView = buildCard(root.getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToBottom = R.id.scratch_extra_bonus;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        int margin = ScreenUtil.dp(16);
        params.setMargins(margin, margin, margin, margin);
        // Added before the dim layer and the guide stubs, so those still draw above the card.
        ((ViewGroup) root).addView(targetView, ((ViewGroup) root).indexOfChild(root.findViewById(R.id.scratch_bg)), params);
        expirePanel = root.findViewById(R.id.scratch_expire_bg);

        scratchView.setScratchListener(this);
        stateView.setOnClickListener(v -> onStateClick());
        viewModel().getScratchState().observe(homeFragment.getViewLifecycleOwner(), this::render);
        // The bonus card is claimed with no scratch while the loading dialog covers the screen.
        viewModel().getBusy().observe(homeFragment.getViewLifecycleOwner(), busy -> {
            if (Boolean.TRUE.equals(busy)) onScratchComplete(scratchView);
        });
    }

    private View buildCard(Context context) {
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundResource(R.drawable.bg_card);
        int pad = ScreenUtil.dp(16);
        card.setPadding(pad, pad, pad, pad);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        card.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        rewardIcon = new ImageView(context);
        header.addView(rewardIcon, new LinearLayout.LayoutParams(ScreenUtil.dp(36), ScreenUtil.dp(36)));
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setPadding(ScreenUtil.dp(8), 0, 0, 0);
        titleView = text(context, 20, true);
        subtitleView = text(context, 14, false);
        titles.addView(titleView);
        titles.addView(subtitleView);
        header.addView(titles);
        column.addView(header);

        // The cells sit under the scratch surface, two rows of three.
        FrameLayout scratchArea = new FrameLayout(context);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                ImageView cell = new ImageView(context);
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int cellPad = ScreenUtil.dp(6);
                cell.setPadding(cellPad, cellPad, cellPad, cellPad);
                line.addView(cell, new LinearLayout.LayoutParams(0, ScreenUtil.dp(80), 1f));
                cellViews[row * 3 + col] = cell;
            }
            grid.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scratchArea.addView(grid);
        scratchView = new ScratchView(context, null);
        scratchArea.addView(scratchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        areaParams.topMargin = ScreenUtil.dp(12);
        column.addView(scratchArea, areaParams);

        hintView = text(context, 14, false);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(ContextCompat.getColor(context, R.color.coin_text));
        column.addView(hintView);

        // Covers the card while it cannot be scratched.
        stateView = text(context, 18, true);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(0xEEFFFFFF);
        card.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return card;
    }

    private static TextView text(Context context, int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /**
     * The card shows while there is something to scratch or to unlock; the expire panel only
     * once the day's cards are gone. Only an UNSCRATCH card can be scratched.
     */
    void render(ScratchPhase newPhase) {
        if (newPhase == null) {
            return;
        }
        phase = newPhase;
        boolean expired = newPhase == ScratchPhase.EXPIRED;
        ViewUtil.setVisible(targetView, !expired);
        if (expirePanel != null) {
            ViewUtil.setVisible(expirePanel, expired);
        }
        boolean scratchable = newPhase == ScratchPhase.UNSCRATCH;
        ViewUtil.setVisible(scratchView, scratchable);
        scratchView.setEnabled(scratchable);
        if (scratchable) {
            bindCard(newPhase.getState());
            claimed = false;
            scratchView.reset();
        }
        int stateText = stateText(newPhase);
        ViewUtil.setVisible(stateView, stateText != 0);
        if (stateText != 0) {
            stateView.setText(stateText);
        }
    }

    private static int stateText(ScratchPhase phase) {
        switch (phase) {
            case NONE:
            case LOADING:
                return R.string.web_loading;
            case LOAD_FAILED:
                return R.string.try_again;
            case LOCKED:
                return R.string.lbl_watch_a_video_to_keep_playing_or_discard;
            case EXTRA_UNLOCK:
                return R.string.lbl_watch_video;
            default:
                return 0;
        }
    }

    private void bindCard(UnScratchState state) {
        ScratchReward reward = state.getReward();
        if (reward != null) {
            rewardIcon.setImageResource(reward.colorSmallIcon);
        }
        titleView.setText(state.getTitle());
        subtitleView.setText(state.getSubtitle());
        hintView.setText(state.getHint());
        int[] cells = state.getCells();
        for (int i = 0; i < cellViews.length && i < cells.length; i++) {
            cellViews[i].setImageResource(cells[i]);
        }
    }

    private void onStateClick() {
        switch (phase) {
            case LOAD_FAILED:
                viewModel().refreshState();
                break;
            case LOCKED:
                viewModel().triggerLockRequest();
                break;
            case EXTRA_UNLOCK:
                viewModel().requestCollectRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScratchStart(ScratchView view) {
    }

    /**
     * Claims the card once, when enough of it is scratched off, or the bonus card as soon as the
     * view model marks it busy after it loaded.
     */
    @Override
    public void onScratchComplete(ScratchView view) {
        if (phase != ScratchPhase.UNSCRATCH || claimed || homeFragment.getView() == null) {
            return;
        }
        claimed = true;
        boolean bonus = Boolean.TRUE.equals(viewModel().getBusy().getValue());
        viewModel().scratchedWithAd(homeFragment.getChildFragmentManager(), bonus);
    }
}
