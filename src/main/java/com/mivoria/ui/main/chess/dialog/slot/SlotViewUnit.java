/*
 * Drives the slot-machine view: it picks where the reels stop, counts finished spins and, after
 * each spin, asks dialogUnit for the reward or missed dialog. bindView sets it up with the initial
 * raffle response, and ButtonUnit calls setupSlotMachine again with each extra raffle result. The
 * other units read spinCount to decide whether the slot dialog stays open.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.util.LuckyLog;
import com.mivoria.widget.slot.SlotConfig;
import com.mivoria.widget.slot.SlotMachineViewV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SlotViewUnit extends SlotUnit {

    /**
     * Incremented on every completed spin and never reset here; 1 means the first spin, and 2 or
     * more means play-again was used.
     */
    int spinCount;

    @Override
    void bindView(@NonNull View view) {
        super.bindView(view);
        fragment2.mSlotMachineViewV2.init(true);

        // 获取数据，初始化
        LotteryResult result = fragment2.getRaffleResp();
        setupSlotMachine(result, result != null ? result.getFirstAward() : null);
    }

    boolean isSpinning() {
        return fragment2.mSlotMachineViewV2.isSpinning();
    }

    int getSpinCount() {
        return spinCount;
    }

    boolean isSpinOnce() {
        return spinCount == 1;
    }

    boolean hasMultipleSpins() {
        return spinCount >= 2;
    }

    /**
     * Each call replaces the listener, whose methods capture this call's result and record; a null
     * record means no win.
     */
    void setupSlotMachine(LotteryResult result, LotteryRecord record) {
        // 老虎机完成回调监听
        fragment2.mSlotMachineViewV2.setListener(new SlotMachineViewV2.SlotListener() {
            @Override
            public void fillResultIndexes(int[] indexes) {
                // 设置默认展示的灯板索引
                if (record == null || record.getSequence() == -1) {
                    List<Integer> ints = new ArrayList<>();
                    for (int i = 0; i < SlotConfig.ITEMS.length; i++) {
                        ints.add(i);
                    }
                    Collections.shuffle(ints);
                    indexes[0] = ints.get(0) + SlotConfig.ITEMS.length;
                    indexes[1] = ints.get(1) + 2 * SlotConfig.ITEMS.length;
                    indexes[2] = ints.get(2) + 3 * SlotConfig.ITEMS.length;
                } else {
                    // 否则中奖奖励
                    int aIndex = record.getSequence();
                    indexes[0] = aIndex + SlotConfig.ITEMS.length;
                    indexes[1] = aIndex + 2 * SlotConfig.ITEMS.length;
                    indexes[2] = aIndex + 3 * SlotConfig.ITEMS.length;
                }
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onSpinStart() {
                // 开始拉杆动画时禁止一切可能的点击
                fragment2.mClickMask.setVisibility(View.VISIBLE);
            }

            // spinCount rises before the lifecycle and dialog checks, so a spin counts even when
            // no follow-up dialog is shown; isAtLeast(INITIALIZED) is false only once the fragment
            // is destroyed.
            @Override
            public void onCompleted(int times) {
                // 完成一次拉闸
                spinCount++;
                // 老虎机结束
                if (!fragment2.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                    LuckyLog.debug("Chess_Slot_SlotViewUnit",
                            "onCompleted: 老虎机结束当时此时状态异常");
                    return;
                }
                // The follow-up needs the slot dialog still showing; otherwise the click mask set
                // in onSpinStart stays visible and only a log line is written.
                Dialog dialog = fragment2.getDialog();
                // 当前存在弹框才展示
                if (dialog != null && dialog.isShowing()) {
                    fragment2.mClickMask.setVisibility(View.INVISIBLE);
                    // A reward needs both result and record; otherwise the missed dialog is shown
                    // with no text.
                    if(result != null && record != null) {
                        fragment2.dialogUnit.showRewardDialog(result, record);
                    } else {
                        // 没有奖励
                        fragment2.dialogUnit.showMessageDialog(null);
                    }
                } else {
                    LuckyLog.debug("Chess_Slot_SlotViewUnit",
                            "onCompleted: 老虎机结束当时此时状态异常");
                }
            }
        });
        // 初始化数据
        fragment2.mSlotMachineViewV2.setRecord(record);
    }

}
