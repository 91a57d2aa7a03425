/*
 * Provides a cancellable feedback dialog with three reason check boxes and a submit control that
 * is enabled only while at least one box is checked. ButterKnife binds the views in onCreateView,
 * and onActivityCreated then registers this fragment as the listener for each box. checkedBoxes
 * tracks which boxes are ticked. Submit sends the chosen reason numbers to LuckyStatistics, shows
 * a toast and dismisses. Close and cancel dismiss and store the close time in CtrlConfig; show
 * adds the dialog under its class name as the tag.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.config3.CtrlConfig;

import java.util.ArrayList;

import scratch.spin.raffle.luckyone.win.R;

public class FeedbackFragment extends FullscreenDialogFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the boxes that are currently checked. The change callback fires only on a real state
     * change, so each box is added and removed in turn and its size matches the number of ticked
     * boxes.
     */
    private final ArrayList<CompoundButton> checkedBoxes = new ArrayList<>();
    @BindView(R.id.checkBox_reason1)
    CheckBox mCheckBox1;
    @BindView(R.id.checkBox_reason2)
    CheckBox mCheckBox2;
    @BindView(R.id.checkBox_reason3)
    CheckBox mCheckBox3;
    @BindView(R.id.textView_submit)
    TextView mSubmit;

    public static void show(@NonNull FragmentManager fm) {
        FeedbackFragment fragment = new FeedbackFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        // The dialog is added as a tagged fragment; commit is asynchronous, so it appears only
        // once the transaction runs.
        transaction.add(fragment, FeedbackFragment.class.getName());
        transaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The back key dismisses through cancellation and does not go through
        // dismissAndRecordCloseTime, so no close time is stored on that path.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after ButterKnife has already filled the fields in
        // onCreateView.
        CheckBox[] boxes = new CheckBox[3];
        boxes[0] = mCheckBox1;
        boxes[1] = mCheckBox2;
        boxes[2] = mCheckBox3;
        for (CheckBox box : boxes) {
            box.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkedBoxes.add(buttonView);
        } else {
            checkedBoxes.remove(buttonView);
        }

        // For example, ticking boxes 1 and 3 gives size 2 and enables submit; unticking both
        // returns size 0 and disables it.
        if (checkedBoxes.size() > 0) {
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
        }
    }

    @OnClick
    void onCloseClick() {
        dismissAndRecordCloseTime();
    }

    @OnClick
    void onCancelClick() {
        dismissAndRecordCloseTime();
    }

    @OnClick
    void onSubmitClick() {
        // Each number but the last gets a trailing comma: boxes 1 and 3 give "1,3", and boxes 1
        // and 2 give "1,2,".
        StringBuilder builder = new StringBuilder();
        if (mCheckBox1.isChecked()) {
            builder.append("1,");
        }
        if (mCheckBox2.isChecked()) {
            builder.append("2,");
        }
        if (mCheckBox3.isChecked()) {
            builder.append("3");
        }

        LuckyStatistics.rateFeedbackSubmit(builder.toString());

        ToastUtils.show(getContext(), R.string.feedback_dialog_received);
        dismiss();
    }

    private void dismissAndRecordCloseTime() {
        dismiss();
        CtrlConfig.getInstance().setScoreCloseTime(System.currentTimeMillis());
    }
}
