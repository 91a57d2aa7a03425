/*
 * Screen for the shard collection event. It shows progress on the first award's shards, a weekly
 * countdown, a fake winner ticker, links to other game modes, and a marquee spinner. The spinner
 * is driven by a StateController of BaseState objects: each state receives this activity, and
 * clicks are forwarded to the current state, which is expected to fill weekInfo, collectionInfo
 * and myShards. Two timers reset the screen. The week countdown resets the pieces when it ends,
 * and a delayed runnable scheduled by a state returns the controller to PrepareState at the next
 * day start; onDestroy removes that runnable.
 */
package com.mivoria.ui.main.collection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.push.headsup.HeadsUpScheduler;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.ui.daily.mission.remind.RemindInjector;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.collection.support.ExchangeStage;
import com.mivoria.ui.main.collection.state.BaseState;
import com.mivoria.ui.main.collection.state.PrepareState;
import com.mivoria.ui.slot.SlotActivity;
import com.mivoria.util.ActivityLauncher;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.TimeUtils;
import com.mivoria.widget.CountDownTextView;
import com.mivoria.widget.MarqueeLayoutView;
import com.mivoria.widget.PieceTaskView;
import com.mivoria.widget.PlayWayView;
import com.mivoria.widget.WinnerViewFlipper;

import app.core2.RandomUtils;
import app.core2.StateController;

import java.util.Locale;

import scratch.spin.raffle.luckyone.win.R;

public class CollectionActivity extends OrientationFixActivity {

    /**
     * Switching back to PrepareState restarts the spinner's flow from its first state. The
     * runnable is kept in a field so that onDestroy can cancel the same instance.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            dispatcher.switchTo(PrepareState.class);
        }
    };

    @BindViews({R.id.playWay_collection_dice, R.id.playWay_collection_spin, R.id.playWay_collection_slot})
    PlayWayView[] mPlayWayViews;
    @BindView(R.id.textView_collection_title)
    TextView mTitleView;
    @BindView(R.id.rewardView_collection_my_shards)
    PieceTaskView mMyShardsView;
    @BindView(R.id.time_left)
    CountDownTextView mWeekCountingView;
    @BindView(R.id.viewFlipper_collection)
    WinnerViewFlipper mViewFlipper;
    @BindView(R.id.view_collection_marquee)
    public MarqueeLayoutView mMarqueeView;
    @BindView(R.id.view_collection_marquee_light)
    public View mMarqueeLightView;

    /**
     * Created in setupMarquee(); its action callback hands the activity to every state it
     * activates.
     */
    private StateController<BaseState> dispatcher;
    /**
     * Public so the states can fill these fields; canCollect() checks them.
     */
    public UserInfo weekInfo;

    public ActivityItem collectionInfo;
    public Product myShards;

    private ObjectAnimator lightAnimator;
    private Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogShowController;

    public static void start(Context context, int entrance) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("entrance", entrance);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        LuckyStatistics.collectionShow(getIntent().getIntExtra("entrance", -1));
        // Each line starts with a space. The title string has two lines: the lucky string, then
        // the collection string.
        String title = String.format(" %s\n %s", getString(R.string.lucky), getString(R.string.collection));
        mTitleView.setText(title);
        // Produces random made-up winner IDs for the ticker, so no server data is needed.
        mViewFlipper.setItemFactory(() -> String.format("ID%s****%s %s", RandomUtils.nextIntInRange(10, 100),
                RandomUtils.nextInt(10), getString(R.string.winner_flip)));
        mViewFlipper.startFlipping();
        // When the week countdown ends, the pieces are reset and the shard progress is redrawn.
        mWeekCountingView.setCompleteCallback(view -> refreshShards());
        // Splits the remaining millis into days, hours, minutes and seconds. For example, 90061000
        // ms becomes "01d 01h 01m 01s". Only that time part is styled bold white inside the
        // localized sentence.
        mWeekCountingView.setFormatter(millis -> {
            int day1 = (int) (millis / 86400000L);
            int h1 = (int) (millis % 86400000L / 3600000L);
            int min1 = (int) (millis % 3600000L / 60000L);
            int sec1 = (int) (millis % 60000L / 1000L);
            String timeSplit = String.format(Locale.US, "%02dd %02dh %02dm %02ds", day1, h1, min1, sec1);
            String text = getString(R.string.the_shards, timeSplit);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            TextAppearanceSpan span = new TextAppearanceSpan(getApplicationContext(), R.style.style_white_bold_text);
            // Locates the time inside the formatted text, so the span covers only those characters
            // wherever the translation places them.
            int start = text.indexOf(timeSplit);
            builder.setSpan(span, start, start + timeSplit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        });

        UserInfoManager.getInstance().getUserInfo().observe(this, info -> {
            // 604800000 ms is seven days. The countdown ends one week after the current week start,
            // when PieceManager resets, measured against server time.
            long countingTime = TimeUtils.getWeekStart(info.getServerTime()) + 604800000L - info.getServerTime();
            mWeekCountingView.start(countingTime);
        });

        CollectionHelper.getInstance().getFirstAwardLive().observe(this, this::bindMyShards);

        setupMarquee();

        bindPlayWays();

        // The activity may have been opened from a notification, so the intent is checked here on
        // first creation and again in onNewIntent.
        handleHeadsUpIntent(getIntent());

        new RemindInjector(this).observeMissions(this);
    }

    /**
     * Views are matched by ID, so the array order set in the binding class does not matter. Each
     * click logs which mode was chosen and then finishes this screen. Spin and dice only change
     * the selected tab on the shared main state, which assumes the main screen lies below this
     * one.
     */
    private void bindPlayWays() {
        for (PlayWayView view : mPlayWayViews) {
            switch (view.getId()) {
                case R.id.playWay_collection_slot:
                    view.setIconRes(R.mipmap.menu_slot).setTitle(R.string.play_slot)
                            .setOnClickListener(v -> {
                                LuckyStatistics.collectionOther(3);
                                SlotActivity.start(this);
                                finish();
                            });
                    break;
                case R.id.playWay_collection_spin:
                    view.setIconRes(R.mipmap.menu_spin).setTitle(R.string.play_spin)
                            .setOnClickListener(v -> {
                                LuckyStatistics.collectionOther(2);
                                MainStateHolder.getInstance().setSelectedTab(1);
                                finish();
                            });
                    break;
                case R.id.playWay_collection_dice:
                    view.setIconRes(R.mipmap.menu_dice).setTitle(R.string.play_dice)
                            .setOnClickListener(v -> {
                                LuckyStatistics.collectionOther(1);
                                MainStateHolder.getInstance().setSelectedTab(7);
                                finish();
                            });
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ticker and the light animation only run while the screen is in the foreground.
        // onPause stops both of them.
        mViewFlipper.startFlipping();
        startLightAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewFlipper.stopFlipping();
        stopLightAnimation();
    }

    /**
     * Piece info is always read for type 4, whatever product is passed in. The product is also
     * stored as the view's tag.
     */
    private void bindMyShards(Product product) {
        int type = 4;
        ExchangeStage pieceInfo = PieceManager.getInstance().getPieceInfo(type);
        mMyShardsView.setTag(product);
        mMyShardsView.setImageUrl(product.getImage()).setTitle(product.getName())
                .setProgress(pieceInfo.getSaved(), pieceInfo.getBalance())
                .setBadgeRes(R.mipmap.ic_yellow_frag).setButtonClick(v -> CashOutActivity.start(this, product.toString()));
    }

    /**
     * The pieces are reset before the counts are read, so the view shows the post-reset progress.
     * If no first award has loaded, nothing is redrawn, but the pieces are still reset.
     */
    private void refreshShards() {
        PieceManager.getInstance().resetPieces();
        Product product = CollectionHelper.getInstance().getFirstAwardLive().getValue();
        ExchangeStage pieceInfo = PieceManager.getInstance().getPieceInfo(4);
        if (null != product) {
            mMyShardsView.setImageUrl(product.getImage()).setTitle(product.getName())
                    .setProgress(pieceInfo.getSaved(), pieceInfo.getBalance());
        }
    }

    /**
     * It has no view IDs here. The binding class attaches this to the back image view.
     */
    @OnClick
    void onCloseClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadMode2.mainThread.cancel(refreshRunnable);
    }

    private void setupMarquee() {
        mMarqueeView.getCenterButton().setOnClickListener(v -> onMarqueeClick(v));
        // start() activates PrepareState, and through dispatchAction each state gets this activity
        // before it runs.
        dispatcher = new StateController<>(this::dispatchAction);
        dispatcher.start(PrepareState.class);
    }

    private void onMarqueeClick(View view) {
        // Double taps are dropped here, so each quick tap reaches the state only once.
        if (TimeUtils.isFastClick()) {
            return;
        }
        BaseState state = this.dispatcher.getCurrent();
        state.onSpinClick();
    }

    private void dispatchAction(BaseState baseState, Void aVoid) {
        baseState.setActivity(this);
    }

    /**
     * Collecting requires all of the following: both server models are loaded, a positive daily
     * lottery limit, at least six awards, and the player's shard product.
     */
    public boolean canCollect() {
        return weekInfo != null && collectionInfo != null && collectionInfo.getMaxLotteryCountPerDay() > 0
                && collectionInfo.getAwards().size() >= 6 && this.myShards != null;
    }

    /**
     * Posts the reset for the start of the next day, measured on server time. If serverTime is one
     * hour past the day start, the delay is 86400000 - 3600000 = 82800000 ms. The same runnable
     * instance is posted each time, and onDestroy cancels it.
     */
    public void scheduleDailyReset(long serverTime) {
        long todayZeroTime = TimeUtils.getInstance().getDayStart(serverTime);
        long tomorrowZeroTime = todayZeroTime + 86400000L;
        long delta = tomorrowZeroTime - serverTime;
        ThreadMode2.mainThread.executeDelayed(refreshRunnable, delta);
    }

    /**
     * The eight alpha keyframes are spread evenly over one second, so the light stays dark for the
     * first three sevenths, fades in over one seventh, and stays lit for the rest. It repeats
     * forever. The animator is created once and reused, and start() is skipped if it is already
     * running.
     */
    private void startLightAnimation() {
        if (lightAnimator == null) {
            lightAnimator = ObjectAnimator.ofFloat(mMarqueeLightView, "alpha",
                    0f, 0f, 0f, 0f, 1f, 1f, 1f, 1f);
            lightAnimator.setDuration(1000);
            lightAnimator.setRepeatCount(-1);
            lightAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!lightAnimator.isRunning()) {
            lightAnimator.start();
        }
    }

    private void stopLightAnimation() {
        if (lightAnimator != null && lightAnimator.isRunning()) {
            lightAnimator.cancel();
        }
    }


    /**
     * A curried factory, cached after the first call: given a dialog supplier and a fragment tag,
     * it returns an Observer that shows the dialog on TRUE and dismisses it on FALSE; a null value
     * does nothing.
     */
    public Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> getDialogShowController() {
        if (dialogShowController == null) {
            dialogShowController = supplier -> (Function<String, Observer<Boolean>>) tag -> show -> {
                // Pending transactions are flushed first, so a dialog added moments ago by
                // commitAllowingStateLoss can be found by tag. This stops a second copy from being
                // added.
                getSupportFragmentManager().executePendingTransactions();
                DialogFragment fragment = (DialogFragment) getSupportFragmentManager() //
                        .findFragmentByTag(tag);
                LuckyLog.debug("CollectionFragment", String.format("dialogShowController: %s " +
                        "%s %s", tag, show, fragment));
                if (Boolean.TRUE.equals(show)) {
                    if (fragment == null) {
                        // If the host is finishing, no new dialog is created; only a new add is
                        // skipped, while dismiss still runs.
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        DialogFragment delegate = supplier.get();
                        FragmentTransaction tAddLeft = getSupportFragmentManager() //
                                .beginTransaction();
                        tAddLeft.add(delegate, tag);
                        tAddLeft.commitAllowingStateLoss();
                    }
                } else if (Boolean.FALSE.equals(show)) {
                    if (fragment != null) {
                        fragment.dismissAllowingStateLoss();
                    }
                }
            };
        }
        return dialogShowController;
    }

    /**
     * The fixed tag means repeated show calls reuse the single loading dialog already present, and
     * hide calls find it again.
     */
    public void showLoadingDialog(boolean show) {
        String tag = "DIALOG_LOADING_CollectionActivity";
        getDialogShowController().apply((Supplier<DialogFragment>) LoadingDialog::new)
                .apply(tag).onChanged(show);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the newest one.
        setIntent(intent);
        handleHeadsUpIntent(intent);
    }

    /**
     * This runs only for intents flagged as coming from a heads-up notification. It marks the
     * scheduler as interrupted, records the last window name, and logs the click with the push
     * style ID, which defaults to 1.
     */
    private void handleHeadsUpIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("from_heads_up_ntf", false)) {
            HeadsUpScheduler.interrupted = true;
            LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("3");
            int pushStyleId = intent.getIntExtra("push_style_id", 1);
            LuckyStatistics.notiPushClick(String.valueOf(pushStyleId));

        }
    }
}
