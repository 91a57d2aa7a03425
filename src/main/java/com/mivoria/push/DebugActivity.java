/*
 * Debug screen with two buttons that drive the heads-up push code directly. One button shows a
 * heads-up notification whose argument cycles through 1 to 7. The other sets a 15-second delay on
 * HeadsUpPushManager and confirms it with a toast. Activities are launched through
 * safedkStartActivity, which logs the call before starting.
 */
package com.mivoria.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivoria.binding.DebugBinding;
import com.mivoria.push.headsup.HeadsUpNotifier;
import com.mivoria.push.headsup.HeadsUpPushManager;
import com.mivoria.push.util.AppStateUtil;
import com.mivoria.ui.base.FragmentSwitchActivity;
import com.safedk.android.utils.Logger;

public class DebugActivity extends FragmentSwitchActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, DebugActivity.class);
        safedkStartActivity(context, starter);
    }

    /**
     * Static, so the cycle position is kept when the screen is closed and reopened, and it is
     * shared by every instance of this activity.
     */
    static int clickCount;

    private DebugBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DebugBinding.inflate(getLayoutInflater());
        this.setContentView(binding.getRoot());

        binding.push.setOnClickListener(this::onCycleClick);
        binding.pushDelay.setOnClickListener(DebugActivity::onDelayClick);
    }

    private void onCycleClick(final View v) {
        cycleHeadsUpInterval();
    }

    private static void onDelayClick(final View v) {
        HeadsUpPushManager.delayMillis = 15 * 1000;

        AppStateUtil.showToast("设置成功，将延迟15秒");
    }

    private void cycleHeadsUpInterval() {
        // clickCount % 7 + 1 maps the count into 1..7: counts 0, 6 and 7 give 1, 7 and 1. The
        // value is used before the increment, so the first click shows 1.
        HeadsUpNotifier.show(clickCount % 7 + 1);
        clickCount++;
    }

    // Logs the call for SafeDK before starting the activity
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // The log line above is written even when the intent is null; only the start is skipped.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
