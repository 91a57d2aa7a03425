/*
 * Shows a remotely configured reminder with text, an optional version line, a close button and an
 * action button. onViewCreated reads the HintConfig from the config manager and dismisses at once
 * when there is none; otherwise its form value decides whether close is shown, which statistics
 * codes are sent and what the action button does. A close tap records the day in shared
 * preferences under update_dialog_dismiss_time. For forms other than 0 the action opens the app's
 * store page, trying a market link, then a web link, then an in-app web page.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.abtest.HintConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.ui.main.setting.InnerWebActivity;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import scratch.spin.raffle.luckyone.win.R;

public class UpdateRemindDialog extends FullscreenDialogFragment {

    private TextView contentView;
    private TextView headlineView;
    private TextView versionView;
    private ImageButton closeButton;
    private TextView okView;
    private View retryView;

    /**
     * Read when the fragment is constructed, so every instance, including one the system
     * recreates, uses the default config preferences.
     */
    private SharedPreferences prefs = ConfigStore.getDefaultPreferences();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update_remind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HintConfig hintConfig = AbConfigManager2.getInstance().getSettings().getHintConfig();

        // Returning here leaves every view unbound and without listeners; dismissal is the only
        // outcome.
        if (hintConfig == null) {
            this.dismiss();
            return;
        }

        // 获取各个板块的内容，然后set到组件里面
        int form = hintConfig.getForm();
        String title = hintConfig.getTitle();
        String subhead = hintConfig.getSubhead();
        String content = hintConfig.getContent();
        String btnDoc = hintConfig.getBtnDoc();

        // Turns each literal backslash-n pair from the config into a real line break; the four
        // characters a, backslash, n, b become a, a newline and b.
        String text = content.replace("\\n", "\n");

        retryView = view.findViewById(R.id.network_retry);

        closeButton = view.findViewById(R.id.close);
        contentView = view.findViewById(R.id.tv_text);
        headlineView = view.findViewById(R.id.tv_headline);
        versionView = view.findViewById(R.id.tv_version);
        okView = view.findViewById(R.id.ok);

        contentView.setText(text);
        headlineView.setText(title);
        // 使文本内容可滚动
        contentView.setMovementMethod(new ScrollingMovementMethod());

        // form为1时，隐藏消息框的关闭按钮
        if (form == 1) {
            closeButton.setVisibility(View.GONE);
            // The new params replace the headline's own, and setMargins takes pixels, so the 80 px
            // top gap differs in size across screen densities; with close gone, only the action
            // button can end the dialog.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 80, 0, 0);
            headlineView.setLayoutParams(lp);
        }

        // 版本号为空的时候不显示
        if (subhead.equals("")) {
            versionView.setVisibility(View.GONE);
        } else {
            versionView.setText(subhead);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计提示消息框关闭按钮的点击情況
                if (form == 0) {
                    LuckyStatistics.remindClose(1);
                } else if (form == 2) {
                    LuckyStatistics.remindClose(3);
                }

                UpdateRemindDialog.this.dismiss();

                // 记录dialog关闭按钮按下的时间
                Date date = new Date();
                // Only the calendar day is kept, as yyyy-MM-dd in the default locale and time
                // zone, so later reads can compare days but not times; apply writes
                // asynchronously.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                final String time = simpleDateFormat.format(date);
                prefs.edit().putString("update_dialog_dismiss_time", time).apply();
            }
        });

        if (btnDoc.equals("")) {
            // 按钮内容为空，点击只关闭弹窗
            okView.setText(btnDoc);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateRemindDialog.this.dismiss();
                }
            });
        } else {
            // 通过form来判断按钮的点击行为
            okView.setText(btnDoc);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 统计提示消息框确认按钮的点击情况
                    switch (form) {
                        // Codes 1, 2 and 3 match forms 0, 1 and 2; other forms send nothing but
                        // still reach the navigation below.
                        case 0:
                            LuckyStatistics.remindAction(1);
                            break;
                        case 1:
                            LuckyStatistics.remindAction(2);
                            break;
                        case 2:
                            LuckyStatistics.remindAction(3);
                            break;
                    }
                    // This branch never dismisses, so the dialog stays in place behind whatever
                    // page opens.
                    if (form != 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        final String googleplay = "market://details?id=" + getActivity().getPackageName();
                        intent.setData(Uri.parse(googleplay));

                        // resolveActivity returns null when no installed app handles the intent,
                        // so each fallback is tried only when the previous link has no handler.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // 能找到该apk包的市场应用
                            startActivityChecked(getActivity(), intent);
                            Log.d("手机应用商店情况", "有googleplay");

                        } else {
                            // 不能找到该apk包的商店应用
                            Intent intent1 = new Intent();
                            intent1.setAction(Intent.ACTION_VIEW);
                            final String url = "https://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName();
                            intent1.setData(Uri.parse(url));
                            if (intent1.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityChecked(getActivity(), intent1);
                                Log.d("手机应用商店情况", "没有googleplay，有浏览器");
                            } else {
                                InnerWebActivity.start(getActivity(), 3);
                                Log.d("手机应用商店情况", "没有Google Play 也没有浏览器");
                            }
                        }
                    } else {
                        // Form 0 skips the store and opens the in-app web page with 4 instead of
                        // the 3 used by the last fallback above.
                        InnerWebActivity.start(getActivity(), 4);
                    }
                }
            });
        }
    }

    // 记录调用日志，intent为空时不启动
    private static void startActivityChecked(FragmentActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back and outside touches cannot close it, so the close and action buttons are the only
        // exits.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
