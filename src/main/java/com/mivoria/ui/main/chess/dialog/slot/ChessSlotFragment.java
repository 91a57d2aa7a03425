/*
 * Hosts the slot-machine dialog shown from the chess board and splits its behaviour across four
 * SlotUnit helpers that share this fragment. The event and the first raffle response travel as
 * strings in the arguments and are parsed on first access. onCreate hands the fragment to each
 * unit, ButterKnife fills the view fields in onCreateView, and onViewCreated then calls bindView
 * on each unit in array order, so the views exist before any unit touches them. The back key and
 * outside touches cannot close it; only the units' own dismiss calls do.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.chess.dialog.AbsChessDialogFragment;
import com.mivoria.widget.slot.SlotMachineViewV2;

import scratch.spin.raffle.luckyone.win.R;

public class ChessSlotFragment extends AbsChessDialogFragment {

    /**
     * Filled by getEvent and getRaffleResp from the arguments; null until first asked for.
     */
    private ActivityItem event;
    private LotteryResult raffleResp;

    @BindView(R.id.imageView_close) View mCloseBtn;
    @BindView(R.id.slot_machine_view) SlotMachineViewV2 mSlotMachineViewV2;
    @BindView(R.id.linearLayout_once_more) View mOnceMoreBtn;

    @BindView(R.id.linearLayout_slot_up) ViewGroup mTitleContainer;
    @BindView(R.id.imageView_reward_icon) ImageView mRewardIcon;
    @BindView(R.id.textView_reward_content) TextView mRewardTextView;

    @BindView(R.id.clickMask) View mClickMask;

    final SlotViewUnit slotViewUnit = new SlotViewUnit();
    final ButtonUnit buttonUnit = new ButtonUnit();
    final DialogUnit dialogUnit = new DialogUnit();
    final RewardViewUnit rewardUnit = new RewardViewUnit();
    /**
     * Array order is the order of the setFragment and bindView calls: slotViewUnit binds first and
     * sets up the machine with the initial raffle result before the buttons and the reward header
     * are bound.
     */
    final SlotUnit[] units = new SlotUnit[] {
            slotViewUnit,
            buttonUnit,
            dialogUnit,
            rewardUnit,
    };

    /**
     * Both objects are stored through toString and read back with fromJson, so their string form
     * must be one fromJson can parse. A null event or resp throws here.
     */
    public static ChessSlotFragment newInstance(ActivityItem event, LotteryResult resp) {
        Bundle args = new Bundle(2);
        args.putString("event", event.toString());
        args.putString("raffle_resp", resp.toString());

        ChessSlotFragment fragment = new ChessSlotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 当前参与抽奖的活动
     */
    public ActivityItem getEvent() {
        // Parses once and caches the value; if parsing gives null, the next call parses again.
        if (event == null) {
            Bundle arguments = getArguments();
            String eventJson = arguments == null ? null : arguments.getString("event");
            event = ActivityItem.fromJson(eventJson);
        }
        return event;
    }

    public LotteryResult getRaffleResp() {
        // Same lazy parse as getEvent, for the raffle response that decides where the first spin
        // stops.
        if (raffleResp == null) {
            Bundle arguments = getArguments();
            String respJson = arguments == null ? null : arguments.getString("raffle_resp");
            raffleResp = LotteryResult.fromJson(respJson);
        }
        return raffleResp;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 点击返回键不关闭
        setCancelable(false);
        // 点击界面不消失
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so fragment2 is set before any unit's bindView reads it.
        for (SlotUnit slotUnit : units) {
            slotUnit.setFragment(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.dialog_chess_slot, container, false);
        // Must run before onViewCreated, because the units read these bound fields there.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (SlotUnit slotUnit : units) {
            slotUnit.bindView(view);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LuckyStatistics.dicePopupShow(2);
    }



}
