/*
 * Shows each daily mission as a row and turns a tap into one of two outcomes. A mission whose
 * progress has not reached its goal sends the user to another screen. A claimable one has its
 * reward event looked up and handed to a MissionHandler chosen by mission id. Binding reads every
 * displayed value from the MissionType itself, so a row shows new progress only after the list is
 * bound again. Each row view carries its MissionType as its tag, which is how the single shared
 * click listener finds the mission that was tapped.
 */
package com.mivoria.ui.daily.mission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.MissionFragment;
import com.mivoria.ui.daily.mission.handler.MissionHandler;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.daily.mission.widget.DailyMissionView;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.slot.SlotActivity;
import com.mivoria.util.TimeUtils;

import app.core2.ArrayUtils;
import app.core2.FrameLog;
import app.core2.RandomUtils;
import app.core2.ToastUtils;
import app.ui.recycler.ItemAdapter;
import app.ui.recycler.ItemHolder;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class MissionAdapter extends ItemAdapter<MissionType> implements DailyMissionView.OnMissionClickListener {

    /**
     * Host fragment. Its parent fragment, its activity and its dismissParentDialog method serve
     * statistics, navigation and closing the dialog after navigation.
     */
    private final MissionFragment fragment;

    public MissionAdapter(MissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ItemHolder onCreateItemHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_daily_mission, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindItem(ItemHolder holder, int index, MissionType data, int viewType) {
        DailyMissionView itemView = (DailyMissionView) holder.getItemView();
        // onMissionClick reads this tag back, so it must be set on every bind. Otherwise a
        // recycled view would report the mission it showed before.
        itemView.setTag(data);
        // The goal is passed as a format argument to the title string, and the same goal bounds
        // the progress bar.
        itemView.setTitle(itemView.getContext().getString(data.getTitleRes(), data.getGoal()))
                .setReward(data.getIconRes(), data.getRewardText())
                .setProgress(data.getProgress(), data.getGoal())
                .setOnMissionClickListener(this);
        // Finished is checked first. isClaimable already excludes finished missions, so the three
        // row states never overlap.
        if (data.isFinished()) {
            itemView.showClaimedState();
        } else if (data.isClaimable()) {
            itemView.showGetState();
        } else {
            itemView.showGoState();
        }
    }

    @Override
    public void onMissionClick(DailyMissionView view) {
        MissionType missionData = (MissionType) view.getTag();
        // A tap does nothing right after another tap, on a finished mission, or when there is no
        // parent fragment. The parent must be a DailyDialogFragment or the cast throws.
        boolean fastClick = TimeUtils.isFastClick();
        if (!fastClick && !missionData.isFinished()) {
            DailyDialogFragment dailyFragment = (DailyDialogFragment) fragment.getParentFragment();
            if (dailyFragment != null) {
                // The index is taken once and reused for both the show event and the claim event
                // of this tap.
                int index = LuckyStatistics.nextIndex(missionData.getId());
                LuckyStatistics.missionReminderShow(dailyFragment.isVisible(), index, missionData.getLevel());
                // 未可领取，跳转到任务对应页面
                if (!missionData.isClaimable()) {
                    // Returning here keeps a navigation tap from also claiming.
                    navigateByType(missionData.getId());
                    return;
                }
                // 事件数据
                ActivityItem eventData = missionData.findReward();
                FrameLog.debug("MissionAdapter", String.format("event: %s", eventData));
                // With no matching reward event, for example before events have loaded, there is
                // nothing to claim. The user is asked to retry and no claim statistics are sent.
                if (eventData == null) {
                    ToastUtils.show(getContext(), R.string.try_again);
                    return;
                }
                // 数据统计
                LuckyStatistics.missionReminderClaim(dailyFragment.isShowing(), index, missionData.getLevel());
                // A new handler is built for each claim and bound to this adapter's fragment.
                MissionHandler handler = MissionHandler.factory.create(missionData.getId(), fragment);
                handler.handle(missionData, eventData);
            }
        }
    }

    /**
     * Maps a mission id to a destination. Most ids open MainActivity and then store the tab it
     * should select. Id 5 opens SlotActivity, 8 opens CollectionActivity, and 0 picks a random
     * unfinished mission and recurses with its id. An id matching no branch starts nothing.
     */
    private void navigateByType(int id) {
        if (id == 0) {
            navigateToFirstPending();
        } else if (id == 2) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(7);
        } else if (id == 6) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(2);
        } else if (id == 1) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(0);
        } else if (id == 5) {
            SlotActivity.start(fragment.getActivity());
        } else if (id == 4) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(6);
        } else if (id == 3) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(1);
        } else if (id == 7) {
            MainActivity.start3(fragment.getActivity());
            MainStateHolder.getInstance().setSelectedTab(8);
        } else if (id == 8) {
            CollectionActivity.start(fragment.getActivity(), 3);
        }
        // Runs after every branch, including unmatched ids, so the parent dialog closes whenever
        // navigation is attempted.
        fragment.dismissParentDialog();
    }

    /**
     * 随机进入一个未完成的任务
     */
    private void navigateToFirstPending() {
        // Reads the latest registry published by DailyMissionHelper. Before any publish this is
        // null and nothing is started here.
        MissionRegistry registry = DailyMissionHelper.getInstance().getMissionData().getValue();
        if (registry != null) {
            List<MissionType> unfinished = registry.getUnfinished();
            if (!ArrayUtils.isEmpty(unfinished)) {
                // getUnfinished draws only from tracked types, whose ids run from 1 to 8. The
                // recursive call therefore never receives 0 again and stops after one level.
                MissionType nextMission = RandomUtils.randomItem(unfinished);
                navigateByType(nextMission.getId());
            }
        }
    }
}
