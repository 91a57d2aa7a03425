/*
 * Fills the reward header of the slot dialog from the event's second award (index 1). The award
 * status picks the icon: 2 uses the fragment mipmap, 4 the icon of the currency matched from its
 * symbol, 5 the score mipmap. The award content is shown as the text.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.util.CurrencyUnit;

import app.core2.ArrayUtils;

import scratch.spin.raffle.luckyone.win.R;

public class RewardViewUnit extends SlotUnit {

    @Override
    void bindView(@NonNull View view) {
        super.bindView(view);

        ActivityItem item = fragment2.getEvent();
        LotteryItem awardItem = item == null ? null : ArrayUtils.getOrNull(item.getAwards(), 1);
        // A missing event, fewer than two awards or empty content hide the header with INVISIBLE,
        // which keeps its space in the layout.
        if (awardItem == null || TextUtils.isEmpty(awardItem.getContent())) {
            // 没有奖励内容时隐藏该部分
            fragment2.mTitleContainer.setVisibility(View.INVISIBLE);
            return;
        }

        switch (awardItem.getStatus()) {
            case 2:
                // 1、碎片奖励
                showReward(R.mipmap.fragment, awardItem.getContent());
                break;
            case 4:
                // 2、红包奖励
                showReward(CurrencyUnit.fromSymbol(awardItem.getCurrencySymbol()).iconRes,
                        awardItem.getContent());
                break;
            case 5:
                // 3、金豆奖励
                showReward(R.mipmap.score, awardItem.getContent());
                break;
            // Other statuses leave the icon and text as the layout defines them.
            default:
                break;
        }
    }

    private void showReward(int drawableRes, String content) {
        fragment2.mRewardIcon.setImageResource(drawableRes);
        fragment2.mRewardTextView.setText(content);
    }

}
