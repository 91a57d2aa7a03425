/*
 * Binds the chess screen's views in onViewCreated and is then driven from outside: board and
 * avatar updates, dice results, track moves and roll-button state. Animated dice results and all
 * track moves set the shared scratch-visible flag to true, clear it when they finish, and then
 * call the given callback. A first-play LiveData, observed for the view lifecycle, shows a
 * one-page guide that highlights the roll button. The guide is removed when the screen is hidden
 * or its view is destroyed, and it is offered again on becoming visible while first play is still
 * true. The auto-roll toggle's state lives in chess prefs.
 */
package com.mivoria.ui.main.chess.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.firstplay.FirstPlayUtil;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.chess.ChessBaseFragment;
import com.mivoria.ui.main.chess.state.ChessBoard;
import com.mivoria.ui.main.snatch.state.SnatchUser;
import com.mivoria.util.Logger2;
import com.mivoria.util.ScreenUtil;
import com.mivoria.util.ThreadMode2;

import scratch.spin.raffle.luckyone.win.R;

public class ChessViewHolder extends ChessBaseFragment {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        rootView = view.findViewById(R.id.view_frag_chess_root);
        boardView = (ChessBoardView) view.findViewById(R.id.chessBoard);
        trackView = (ChessTrackView) view.findViewById(R.id.chessTrackView_frag_chess);

        rollButton = (DiceRollButton) view.findViewById(R.id.diceRollButton_frag_dice);

        diceImage = (ImageView) view.findViewById(R.id.imageView_frag_dice_dice);
        // Tapping the dice image clears first play and forwards to the roll button's click, so
        // both routes reach the same roll callback.
        diceImage.setOnClickListener(ChessViewHolder.this::onDiceClick);

        autoButton = view.findViewById(R.id.view_frag_dice_auto_btn);
        // The selected state mirrors the saved preference, and it is the value isAutoRollEnabled
        // reads.
        autoButton.setSelected(PrefsHub.getChessPrefs().isAutoPlayEnabled());
        autoButton.setOnClickListener(ChessViewHolder.this::onAutoClick);

        TextView title = (TextView) view.findViewById(R.id.textView_frag_dice_title);
        title.setText(String.format("%s\n%s",
                getFragment().getResources().getString(R.string.lucky),
                getFragment().getResources().getString(R.string.menu_dice)
        ));

        // Observation starts after the views are bound because showGuide highlights rollButton.
        observeFirstPlay();
    }

    private void onDiceClick(View view) {
        // 点击后不再视为首次玩骰子
        FirstPlayUtil.saveFirstPlayDice(false);
        rollButton.performClick();
    }

    private void onAutoClick(View v) {
        // Flips the current selection, saves it, and reports an open or close event to match.
        boolean isSelected = !autoButton.isSelected();
        // 保存自动投掷开关
        PrefsHub.getChessPrefs().setAutoPlayEnabled(isSelected);
        autoButton.setSelected(isSelected);
        if (isSelected) {
            LuckyStatistics.diceAutoOpen();
        } else {
            LuckyStatistics.diceAutoClose();
        }
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        Logger2.debug(String.format("%s fragment state change, hidden status: %b", TAG, hidden));
        if (hidden) {
            dismissGuide();
        } else {
            // The value can be null before the LiveData is set, and null is treated as not first
            // play.
            Boolean isFirstChess = firstPlayData.getValue();
            Logger2.debug(String.format("%s isFirstPlay: %b", TAG, isFirstChess));
            if (isFirstChess != null && isFirstChess) {
                Logger2.debug(String.format("%s show guide view when onHiddenChange", TAG));
                showGuide();
            }
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        dismissGuide();
        // Dropping the controller means showGuide builds a new one for the next view.
        guideController = null;
    }

    public void updateBoard(ChessBoard boardState) {
        // The theme icon is a resource id used as the root background.
        rootView.setBackgroundResource(boardState.getThemeIcon());
        boardView.setBoardState(boardState);
    }

    public void updateUserIcon(SnatchUser user) {
        trackView.setUserIcon(user.getIconIndex());
    }

    public void moveTrack(int index, boolean isAni, Callback<Void> callback) {
        // For a non-animated move the track view calls back at once, so the flag is cleared again
        // right away.
        MainStateHolder.getInstance().setScratchVisible(true);
        // The lambda wraps the caller's callback so the scratch flag is cleared before that
        // callback runs.
        trackView.moveTo(index, isAni, v -> onTrackMoveEnd(callback, v));
    }

    private static void onTrackMoveEnd(Callback callback, Void v) {
        MainStateHolder.getInstance().setScratchVisible(false);
        CallbackUtil.call(callback);
    }

    public void showRollCount(int rollCount, int adRewardCount) {
        // The button prints its first argument before the slash, so the label reads roll
        // (adRewardCount/rollCount).
        rollButton.showRollCount(adRewardCount, rollCount);
    }

    public void setAdRewardCount(int adRewardCount) {
        rollButton.setAdRewardCount(adRewardCount);
    }

    public void startCountDown(long time) {
        rollButton.startCountDown(time);
    }

    public void setRollCallback(Callback<Void> callback) {
        rollButton.setRollButtonCallback(callback);
    }

    /**
     * 非引导状态且已打开自动投掷开关时返回 true
     */
    public boolean isAutoRollEnabled() {
        // guideShown is public and static, starts as true, and is not changed in this class; while
        // it stays true this returns false.
        return !guideShown && autoButton.isSelected();
    }

    public void showDiceResult(int diceResult, boolean showAni, Callback<Void> callback) {
        // Dice values 1–6 select indices 0–5, and the third argument supplies the fallback face.
        final int face = ArrayUtils.getOrDefault(diceFaceIds, diceResult - 1, diceFaceIds[0]);

        if (showAni) {
            MainStateHolder.getInstance().setScratchVisible(true);
            diceImage.setImageResource(face);
            AnimationDrawable ad = (AnimationDrawable) diceImage.getDrawable();
            // Total time assumes every frame lasts as long as frame 0; for example, 10 frames of
            // 50 ms delay the callback by 500 ms.
            long duration = (long) ad.getNumberOfFrames() * ad.getDuration(0);
            ad.start();
            // The end is timed on the main thread rather than taken from the animation drawable
            // itself.
            ThreadMode2.mainThread.executeDelayed(() -> {
                ChessViewHolder.onDiceResultEnd(callback);
            }, duration);
        } else {
            // Without animation, only the last frame of the face's animation is shown as a still
            // image, and the callback runs immediately.
            AnimationDrawable ad = (AnimationDrawable) ContextCompat.getDrawable(getContext(), face);
            if (ad != null) {
                Drawable last = ad.getFrame(ad.getNumberOfFrames() - 1);
                diceImage.setImageDrawable(last);
            }
            CallbackUtil.call(callback);
        }
    }

    private static void onDiceResultEnd(Callback callback) {
        MainStateHolder.getInstance().setScratchVisible(false);
        CallbackUtil.call(callback);
    }

    private void observeFirstPlay() {
        firstPlayData.observe(getFragment().getViewLifecycleOwner(), ChessViewHolder.this::onFirstPlayChanged);
    }

    private void onFirstPlayChanged(Boolean isFirstPlay) {
        // Unboxing requires the LiveData to deliver a non-null value.
        if (isFirstPlay) {
            showGuide();
        } else {
            Logger2.info(String.format("%s guide finish", TAG));
            // Once first play is false the observer is removed, and after that only
            // onVisibilityChanged can still trigger the guide.
            firstPlayData.removeObservers(getFragment().getViewLifecycleOwner());
        }
    }

    private void showGuide() {
        Logger2.verbose(String.format("%s isShowGuide: %b", TAG, showGuide));
        // showGuide comes from the A/B config when the holder is constructed; when it is false,
        // nothing happens.
        if (showGuide) {
            Logger2.info(String.format("%s begin show guide view", TAG));
            // Any previous guide is removed first so that only one is ever showing.
            dismissGuide();
            if (rollButton != null) {
                com.mivoria.ui.main.chess.ChessFragment fragment = getFragment();
                if (fragment != null) {
                    com.app.hubert.guide.model.RelativeGuide myOverlay = new com.app.hubert.guide.model.RelativeGuide(R.layout.view_relative_guide_simple_large, 3);
                    myOverlay.padding = ScreenUtil.dpToPx(-80);
                    myOverlay.offsetY = ScreenUtil.dpToPx(-20);
                    com.app.hubert.guide.model.HighlightOptions component = new com.app.hubert.guide.model.HighlightOptions.Builder()
                            .setRelativeGuide(myOverlay)
                            .setOnGuideClickListener(ChessViewHolder.this::onGuideNext)
                            .build();
                    com.app.hubert.guide.model.GuidePage highlight = com.app.hubert.guide.model.GuidePage.newInstance()
                            .setBackgroundColor(0x4D000000)
                            .setEverywhereCancelable(true)
                            .addHighLightWithOptions(rollButton,
                                    com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE,
                                    ScreenUtil.dpToPx(32),
                                    ScreenUtil.dpToPx(6),
                                    component);
                    guideController = com.app.hubert.guide.NewbieGuide.with(fragment.requireActivity())
                            .setLabel(guideTag)
                            .addGuidePage(highlight).build();
                    // The controller is built even while the fragment is hidden; becoming visible
                    // calls showGuide again, which builds a fresh one.
                    if (!fragment.isHidden()) {
                        // The label is reset before each show so the same guide can appear again.
                        guideController.resetLabel(guideTag);
                        guideController.show();
                    }
                }
            }
        }
    }

    private void onGuideNext(View view, com.app.hubert.guide.core.Controller controller) {
        // Advancing the guide performs a real roll click before removing the guide.
        rollButton.performClick();
        Boolean isFirstPlay = firstPlayData.getValue();
        if (isFirstPlay != null && isFirstPlay) {
            FirstPlayUtil.saveFirstPlayDice(false);
        }
        controller.remove();
    }

    private void dismissGuide() {
        // Acts only when a controller exists and its guide is showing.
        if (guideController != null && guideController.isShowing()) {
            guideController.remove();
            guideController.resetLabel(guideTag);
        }
    }

    private ChessTrackView trackView;
    private DiceRollButton rollButton;
    private ChessBoardView boardView;
    private ImageView diceImage;
    private View rootView;

    private View autoButton;

    private com.app.hubert.guide.core.Controller guideController = null;
    // 是否首次玩
    private final LiveData<Boolean> firstPlayData = FirstPlayUtil.getFirstPlayDice();
    // 判断是否能进行新手引导
    boolean showGuide = AbConfigManager.INSTANCE.getConfig().isFunGuideEnabled();
    // 新手引导显示标志
    public static boolean guideShown = true;

    private static final String TAG = "ChessFragment";
    private static final String guideTag = String.format("%s guide", TAG);
    /**
     * Faces are indexed by dice value minus one.
     */
    private static final int[] diceFaceIds = new int[] {
            R.drawable.al_dice_point_1,
            R.drawable.al_dice_point_2,
            R.drawable.al_dice_point_3,
            R.drawable.al_dice_point_4,
            R.drawable.al_dice_point_5,
            R.drawable.al_dice_point_6
    };
}
