/*
 * Hosts the snatch-money screen, which cannot build its list until a CurrencyRate exists. If the
 * rate is missing, the fragment shows a network-error dialog whose retry refetches it and waits on
 * the LiveData; setupViews runs once the rate is present. setupViews observes energy and
 * reset-countdown LiveData and creates the buddy list adapter with that rate. A first-play guide
 * is posted on the RecyclerView 300 ms after scheduling and highlights the first row's snatch
 * button. Hiding the fragment dismisses the guide, showing it again reschedules the guide while
 * the first-play flag is true, and onDestroyView cancels any pending post.
 */
package com.mivoria.ui.main.snatch;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.app.hubert.guide.model.RelativeGuide;
import com.mivoria.core.page.PageTracker;
import com.mivoria.data.abtest.AbConfigManager;
import com.mivoria.data.firstplay.FirstPlayUtil;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.main.snatch.dialog.RestoreEnergyDialog;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;
import com.mivoria.util.Logger2;
import com.mivoria.util.ScreenUtil;
import com.mivoria.util.TimeUtils;
import com.mivoria.widget.CountDownTextView;

import java.util.Locale;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 抢金币页面
 */
public class SnatchMoneyFragment extends Fragment {
    private CurrencyRate mCurrency;
    @BindView(R.id.nestedScrollView_snatch_money)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.textView_snatchMoney_energy_val)
    TextView mEnergyValView;
    @BindView(R.id.textView_snatchMoney_energy_val_max)
    TextView mEnergyMaxValView;
    @BindView(R.id.countDownTextView_snatchMoney_energy)
    CountDownTextView mEnergyCountdownView;
    @BindView(R.id.imageView_snatchMoney_energy_add)
    ImageView mEnergyAddView;
    @BindView(R.id.countDownTextView_snatchMoney_reset_time)
    CountDownTextView mGameResetTimeView;
    @BindView(R.id.recyclerView_snatchMoney_buddy_list)
    RecyclerView mRecyclerView;
    private BuddyListAdapter mAdapter;


//    首次游戏提示
    private static final String GUIDE_TAG = String.format("%s guide", "SnatchMoneyActivity");
    /**
     * Read once at construction and shared by the observer path and onHiddenChanged.
     */
    private final LiveData<Boolean> mFirstPlayLiveData = FirstPlayUtil.getFirstPlaySnatchMoney();
    /**
     * The A/B flag is read once at construction, so later config changes do not reach this
     * fragment.
     */
    boolean mShowGuide = AbConfigManager.INSTANCE.getConfig().isFunGuideEnabled();
    private com.app.hubert.guide.core.Controller mGuideController = null;
    /**
     * Keeping one Runnable instance lets removeCallbacks in onDestroyView cancel exactly the post
     * made by scheduleGuide.
     */
    private final Runnable mShowGuideRunnable = this::showGuideView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_snatch_money, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        PageTracker.getInstance().onPageCreated();
        LiveData<CurrencyRate> input = SnatchMoneyHelper.getInstance().getRewardLiveData();
        // The current value is read synchronously; it is null until the helper has loaded a reward
        // rate.
        mCurrency = input.getValue();
        if(mCurrency == null) {
            final NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog();
            networkErrorDialog.setRetryListener(SnatchMoneyFragment::onCancelClick);
            networkErrorDialog.show(getParentFragmentManager(),NetworkErrorDialog.class.getName());
            // Bound to the view lifecycle, so the observer ends with the view; onCurrencyLoaded
            // ignores later emissions once mCurrency is set.
            input.observe(getViewLifecycleOwner(), rate -> SnatchMoneyFragment.this.onCurrencyLoaded(networkErrorDialog, rate));
        }else{
            setupViews();
        }
    }

    /**
     * Retry only asks the helper to fetch again; the observer registered in onViewCreated reacts
     * when a value arrives.
     */
    private static void onCancelClick(View view){
        SnatchMoneyHelper.getInstance().fetchReward();
    }

    private void onCurrencyLoaded(NetworkErrorDialog networkErrorDialog ,CurrencyRate currency) {
        // Both checks make setupViews run at most once and never with a null rate.
        if (mCurrency == null && currency != null) {
            mCurrency = currency;
            networkErrorDialog.dismiss();
            setupViews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
            Logger2.debug(String.format("%s fragment state change, hidden status: %b", "SnatchMoneyActivity", hidden));
        if (hidden) {
            dismissGuide();
        }else{
            // A null value (not loaded yet) is treated the same as not first play.
            final Boolean isFirstPlay = mFirstPlayLiveData.getValue();
            Logger2.debug(String.format("%s isFirstPlay: %b", "SnatchMoneyActivity", isFirstPlay));
            if(isFirstPlay != null && isFirstPlay){
                Logger2.debug(String.format("%s show guide view when onHiddenChange", "SnatchMoneyActivity"));
                // Scrolling to the top keeps the first row on screen, because showGuideView looks
                // up the first visible item.
                scrollToTop();
                // Removes any guide already showing before a new one is posted, so two masks never
                // stack.
                dismissGuide();
                scheduleGuide();
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Dismiss the guide controller and destroy it.
     */
    @Override
    public void onDestroyView() {
        // The pending guide post is removed first, so it cannot run against a view that is being
        // torn down.
        mRecyclerView.removeCallbacks(mShowGuideRunnable);
        super.onDestroyView();
        dismissGuide();
        mGuideController = null;
    }


    //LIVEDATA  OBSERVER
    private void setupViews() {
        SnatchMoneyPrefs.getInstance().markEnteredSnatchMoney();
        SnatchMoneyHelper.getInstance().getEnergyLiveData()
                .observe(getViewLifecycleOwner(), this::updateEnergy);
        // keepText and the formatter control how the energy timer renders; when it finishes, the
        // helper is asked to refresh energy.
        mEnergyCountdownView
                .setKeepText(true)
                .setFormatter(SnatchMoneyFragment::formatCountdown)
                .setCompleteCallback(SnatchMoneyFragment::onCountdownComplete);
        mGameResetTimeView
                .setKeepText(true);
        SnatchMoneyHelper.getInstance().getCountdownLiveData()
                .observe(getViewLifecycleOwner(), this::updateResetTime);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // 这里如果使用recycleview的滑动  无法触发顶层滑动布局 因此  这里禁止recycleview的逻辑，将滑动权交给顶层布局
                return false;
            }
        });
        // The adapter needs a non-null rate, which is why setupViews runs only after mCurrency is
        // set.
        mAdapter = new BuddyListAdapter(getActivity(), mCurrency);
        mRecyclerView.setAdapter(mAdapter);
        //首次游戏提示更新
        showGuideIfReady();

    }

    /**
     * Redraws current and maximum energy and hides the add button when energy is full.
     */
    private void updateEnergy(Energy energy) {
        mEnergyMaxValView.setText(String.valueOf(energy.getMaxEnergy()));
        mEnergyValView.setText(String.valueOf(energy.getEnergy()));
        mEnergyAddView.setVisibility(energy.isFull() ? View.GONE : View.VISIBLE);

        // The time left is the next recovery time plus one interval minus server time, e.g. 10,000
        // + 300,000 − 250,000 = 60,000 ms, shown as "01:00".
        final long timerMillis = energy.getNextRecoverTime() + energy.getRecoverInterval() -
                SnatchMoneyHelper.getInstance().getServerTime();

        // A zero or negative remainder hides the timer instead of starting it.
        if (timerMillis > 0L) {
            mEnergyCountdownView.setVisibility(View.VISIBLE);
            mEnergyCountdownView.start(timerMillis);
        } else {
            mEnergyCountdownView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the minutes within the hour and the seconds, so hours are dropped: 3,725,000 ms
     * becomes 2 min 5 s, i.e. "02:05".
     */
    private static String formatCountdown(Long millisFuture) {
        int minute = (int) (millisFuture % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        int second = (int) (millisFuture % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * When the energy countdown ends, the helper is asked to refresh energy.
     */
    private static void onCountdownComplete(CountDownTextView view) {
        SnatchMoneyHelper.getInstance().refreshEnergy();
    }

    private void updateResetTime(Long resetTimeMillis) {
        // The countdown length is the reset time minus the helper's server time, not the device
        // clock.
        mGameResetTimeView.start(resetTimeMillis - SnatchMoneyHelper.getInstance().getServerTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Energy is refreshed on every resume, so time spent away from the screen is reflected.
        SnatchMoneyHelper.getInstance().refreshEnergy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes observers registered with the fragment itself as owner; the ones added in this
        // file use the view lifecycle owner.
        UserInfoManager.getInstance().getUserInfo().removeObservers(this);
        SnatchMoneyHelper.getInstance().removeObservers(this);
    }

    //对外可点击事件
    @Optional
    @OnClick(R.id.imageView_snatchMoney_energy_add)
    void onAddEnergyClick() {
        // Fast clicks are ignored; argument 1 is what this button passes, versus 2 from the buddy
        // list.
        if (!TimeUtils.isFastClick()) {
            RestoreEnergyDialog.show(getParentFragmentManager(), 1);
        }
    }

    //以下是首次游戏相关提示画面更新 逻辑



    /**
     * Shows a guide view like a mask. It displays under some preconditions:
     * <li>The adapter has been already loaded data</li>
     * <li>First time to play the game.</li>
     *
     * @see #observeFirstPlay()
     */
    private void showGuideIfReady() {
        // The guide needs a row to highlight, so nothing is observed while the adapter is empty.
        if (mAdapter.getItems() == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        observeFirstPlay();
    }

    @MainThread
    private void observeFirstPlay() {
        // Observing with the view lifecycle owner delivers the current flag at once and again on
        // each change.
        mFirstPlayLiveData.observe(getViewLifecycleOwner(), this::onFirstPlayChanged);
    }

    @MainThread
    private void onFirstPlayChanged(Boolean isFirstPlay) {
        // True posts the guide; false removes this view owner's observers so the guide is not
        // scheduled again.
        if (isFirstPlay) {
            scheduleGuide();
        } else {
                Logger2.info(String.format("%s guide finish", "SnatchMoneyActivity"));
            mFirstPlayLiveData.removeObservers(getViewLifecycleOwner());
        }
    }

    private void scheduleGuide() {
            Logger2.verbose(String.format("%s isShowGuide: %b", "SnatchMoneyActivity", mShowGuide));
        // The 300 ms delay gives the RecyclerView time to lay out its rows before showGuideView
        // looks them up.
        mRecyclerView.postDelayed(mShowGuideRunnable, 300L);
    }

    @MainThread
    private void showGuideView() {
        // With the A/B flag off, no guide is ever built.
        if (!mShowGuide) {
            return;
        }
            Logger2.info(String.format("%s begin show guide view", "SnatchMoneyActivity"));

        // An already showing guide is removed before the controller is replaced.
        dismissGuide();

        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }


        // The guide anchors on whichever row is first visible; with no laid-out row, nothing is
        // shown.
        final View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (firstView == null) {
                Logger2.info(String.format("%s can't find childView", "SnatchMoneyActivity"));
            return;
        }
        final View guideTarget = firstView.findViewById(R.id.textView_buddyList_button);
        final RelativeGuide guidePage;
        guidePage = new RelativeGuide(R.layout.view_relative_guide_simple_large, 3);
        // A negative padding of 80 dp pulls the guide layout toward the highlighted button.
        guidePage.padding = ScreenUtil.dp2px(-80);


        final com.app.hubert.guide.model.HighlightOptions guideComponent;
        guideComponent = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(guidePage)
                .setOnGuideClickListener((view, controller) -> onGuideClicked(guideTarget, view, controller))
                .build();

        final com.app.hubert.guide.model.GuidePage guideHighlight;
        guideHighlight = com.app.hubert.guide.model.GuidePage.newInstance()
                .setBackgroundColor(0x4D000000)
                .setEverywhereCancelable(true)
                .addHighLightWithOptions(guideTarget, com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, ScreenUtil.dp2px(36),
                        ScreenUtil.dp2px(6), guideComponent);

        mGuideController = com.app.hubert.guide.NewbieGuide.with(requireActivity())
                .setLabel(GUIDE_TAG)
                .addGuidePage(guideHighlight)
                .build();

        // While hidden, the controller is built but not shown; onHiddenChanged(false) schedules it
        // again.
        if (!isHidden()) {
            // The label is reset before show so the guide library does not skip a label it has
            // already displayed.
            mGuideController.resetLabel(GUIDE_TAG);
            mGuideController.show();
        }
    }

    private void onGuideClicked(View guideTarget, View view, com.app.hubert.guide.core.Controller controller) {
        // The click is forwarded to the real button, so the tap runs BuddyListAdapter.onClick with
        // all its checks.
        guideTarget.performClick();
        final Boolean isFirstPlay = mFirstPlayLiveData.getValue();
        if (isFirstPlay != null && isFirstPlay) {
            // The flag is saved false only while it is still true; onFirstPlayChanged then stops
            // observing.
            FirstPlayUtil.saveFirstPlaySnatchMoney(false);
        }
        controller.remove();
    }

    /**
     * Dismiss the current guide view.
     */
    @MainThread
    private void dismissGuide() {
        // Only a showing guide is removed, and its label is reset so it can appear again later.
        if (mGuideController != null && mGuideController.isShowing()) {
            mGuideController.remove();
            mGuideController.resetLabel(GUIDE_TAG);
        }
    }

    private void scrollToTop() {
        if (mNestedScrollView != null) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }
}
