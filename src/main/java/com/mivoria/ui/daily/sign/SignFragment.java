/*
 * Shows the daily sign-in panel inside a parent dialog. The panel has a list of sign-in days, a
 * reward title and two tip dots: one for signing in and one for missions. All its data comes from
 * LiveData that it observes with the view lifecycle owner, so every observer is dropped when the
 * view is destroyed. SignManager supplies the day list and the sign record, and DailyMissionHelper
 * supplies mission state. The companion binding class routes taps on the close button and the
 * Amazon container to the two annotated click methods.
 */
package com.mivoria.ui.daily.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.event.CurrencyManager;
import com.mivoria.ui.daily.DailyBaseFragment;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.MissionFragment;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.daily.mission.widget.AmazonTaskView;
import com.mivoria.ui.daily.sign.adapter.SignRecordAdapter;
import com.mivoria.ui.daily.sign.model.SignDayState;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.daily.sign.widget.ScrollParallaxListener;
import com.mivoria.ui.dialog.AmazonDescriptionDialog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.PaddingItemDecoration;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class SignFragment extends DailyBaseFragment {

    @BindView(R.id.group_signFrag_amazon)
    Group mAmazonGroup;
    @BindView(R.id.textView_sign_title)
    TextView mTitleTextView;
    @BindView(R.id.recyclerView_signFrag)
    RecyclerView mRecyclerView;
    @BindView(R.id.amazonTaskView_amazonTask)
    AmazonTaskView mAmazonTaskView;
    @BindView(R.id.view_daily_mission_point)
    View mMissionTipPoint;
    @BindView(R.id.view_daily_reward_point)
    View mSignTipPoint;
    @BindView(R.id.view_signFrag_scrollbar)
    View mScrollBar;

    private SignRecordAdapter signAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isPaidChannel = AppConfig.getInstance().isFromPaidChannel();
        // GONE rather than INVISIBLE, so the Amazon block takes no layout space for installs that
        // are not from a paid channel.
        mAmazonGroup.setVisibility(isPaidChannel ? View.VISIBLE : View.GONE);

        bindClickListeners(view);

        // signData is observed here and again in bindClickListeners; each registration receives
        // every record that SignManager.refreshSignDays posts, so the title and the sign dot stay
        // in step.
        SignManager.getInstance().getSignData().observe(getViewLifecycleOwner(), this::updateRewardTip);
        PaddingItemDecoration itemDecoration = new PaddingItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
                .setPadding(15.0F)
                .setDividerResource(R.drawable.sp_green_square);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the activity's fragment manager, so its loading, reward and missed
        // dialogs are attached at activity level; the view lifecycle owner provides the scope for
        // its ad request.
        signAdapter = new SignRecordAdapter(getActivity().getSupportFragmentManager(), getViewLifecycleOwner());
        mRecyclerView.setAdapter(signAdapter);
        // ScrollParallaxListener receives scroll events together with the separate mScrollBar
        // view.
        mRecyclerView.addOnScrollListener(new ScrollParallaxListener(mScrollBar));

        SignManager.getInstance().getSignDays()
                .observe(getViewLifecycleOwner(), this::updateAdapter);
        observeTasks(mAmazonTaskView);

        // This reads the current value only once for analytics; until SignManager has loaded its
        // records the value is null and 0 is reported.
        SignRecord signData = SignManager.getInstance().getSignData().getValue();
        LuckyStatistics.dailyRewardShow(signData != null ? signData.getCount() : 0, getParentDialog().getIndex());
    }

    private void updateRewardTip(SignRecord signData) {
        CurrencyRate currencyRate = CurrencyManager.getInstance().getCurrencyLiveData().getValue();
        // The display count picks which reward text is shown: 1 or 2 (or less) gives "2", while 3
        // and above gives "7"; for example, day 5 shows "7".
        final int cycleDay = signData.getDisplayCount();
        final String show = (cycleDay <= 2) ? "2" : "7";
        // Without a loaded rate the amount shows as "--"; otherwise it is the currency prefix plus
        // 10.0 converted and rounded half-up. The title is rebuilt only when new sign data
        // arrives, not when the rate changes.
        final String convertStr = currencyRate != null ? currencyRate.getCurrency() + NumberFormatter.formatHalfUp(currencyRate.convertAmount(10.0)) : "--";
        mTitleTextView.setText(mTitleTextView.getResources().getString(R.string.sign_reward_tip, convertStr, show));
    }

    private void updateAdapter(List<SignDayState> signDays) {
        // Each emission replaces the whole list rather than applying per-item changes.
        signAdapter.setItems(signDays);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.button_daily_mission).setOnClickListener(this::onDailyMissionClick);
        // Besides the mission button, this wires the two tip dots to their LiveData sources.
        SignManager.getInstance().getSignData().observe(getViewLifecycleOwner(), this::updateSignTipPoint);
        DailyMissionHelper.getInstance().getMissionData().observe(getViewLifecycleOwner(), this::updateMissionTipPoint);
    }

    private void onDailyMissionClick(View view) {
        showChildFragment(MissionFragment.class);
    }

    private void updateSignTipPoint(SignRecord signData) {
        // The dot stays visible unless the record reports a broken streak.
        mSignTipPoint.setVisibility(signData.isStreakBroken() ? View.GONE : View.VISIBLE);
    }

    private void updateMissionTipPoint(MissionRegistry missionData) {
        boolean visible = false;
        // The first claimable mission type is enough to show the dot, so the loop stops there; an
        // empty registry hides it.
        for (MissionType type : missionData.getAllTypes()) {
            if (type.isClaimable()) {
                visible = true;
                break;
            }
        }
        mMissionTipPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unused")
    @OnClick
    @Optional
    void onButtonClick() {
        // Closing the panel closes the whole parent dialog, not just this fragment.
        dismissParentDialog();
    }

    @SuppressWarnings("unused")
    @OnClick
    @Optional
    void onAmazonPieceRewardClick() {
        // The activity's manager is used so the description dialog is not tied to this child
        // fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        AmazonDescriptionDialog dialog = new AmazonDescriptionDialog();
        dialog.showInManager(fragmentManager);
        LuckyStatistics.collectionClick();
    }
}
