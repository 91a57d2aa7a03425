/*
 * Introduces the snatch game and reports which of its three buttons was tapped. Creating the
 * dialog marks the guide as shown in SnatchMoneyPrefs, so the mark is set even if the user never
 * taps. When user info is loaded, a marker character in the content string is replaced by a 20 dp
 * icon for the user's currency; otherwise the layout's own text stays. Each tap dismisses the
 * dialog first, then passes 1 for close, 2 for play or 3 for exit to the listener set through
 * setListener.
 */
package com.mivoria.ui.main.snatch.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cs.bd.commerce.util.DrawUtils;
import com.mivoria.data.model.UserInfo;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;
import com.mivoria.event.UserInfoManager;
import com.mivoria.util.CenteredImageSpan;
import com.mivoria.util.CurrencyUnit;

import scratch.spin.raffle.luckyone.win.R;

// 抢钱引导弹窗
public class SnatchMoneyGuideDialog extends FullscreenDialogFragment implements View.OnClickListener {

    /**
     * Held only in memory, not in the arguments, so it is lost when the system recreates the
     * dialog.
     */
    private OnButtonClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnatchMoneyPrefs.getInstance().markGuideShown();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_snatch_money_guide, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.imageView_snatchMoneyDlg_close).setOnClickListener(this);
        view.findViewById(R.id.textView_snatchMoneyDlg_play).setOnClickListener(this);
        view.findViewById(R.id.textView_snatchMoneyDlg_exit).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.textView_snatchMoneyDlg_content);
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo().getValue();
        // 抢钱 币种文案一致
        if (userInfo != null) {
            String content = view.getContext().getString(R.string.snatch_money_content);
            // The icon span covers exactly this one marker character, so the string must contain
            // it; otherwise indexOf gives -1 as the span start.
            int currencyIdx = content.indexOf("◉");
            SpannableString span = new SpannableString(content);
            Drawable drawable = getResources().getDrawable(CurrencyUnit.fromSymbol(userInfo.getCurrency()).iconRes);
            DrawUtils.resetDensity(view.getContext());
            // dip2px turns 20 dp into pixels, which become both sides of the square icon bounds.
            int wh = DrawUtils.dip2px(20);
            drawable.setBounds(0, 0, wh, wh);
            span.setSpan(new CenteredImageSpan(drawable), currencyIdx, currencyIdx + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither the back key nor a tap outside closes this dialog, so the three buttons are the
        // only way out.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // A dialog recreated by the system has no listener: taps then only dismiss it.
        dismiss();
        if (listener != null) {
            if (view.getId() == R.id.imageView_snatchMoneyDlg_close) {
                listener.onButtonClick(1);
            } else if (view.getId() == R.id.textView_snatchMoneyDlg_play) {
                listener.onButtonClick(2);
            } else if (view.getId() == R.id.textView_snatchMoneyDlg_exit) {
                listener.onButtonClick(3);
            }
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public SnatchMoneyGuideDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnButtonClickListener {
        void onButtonClick(int type);
    }
}
