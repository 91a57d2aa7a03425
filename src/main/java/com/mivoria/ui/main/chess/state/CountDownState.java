/*
 * Puts the board into cooldown: it shows a countdown for the milliseconds left today, taken from
 * the PlayStatus CheckState passes, and returns to CheckState when the controller's tick calls
 * onFinish.
 */
package com.mivoria.ui.main.chess.state;

import com.cs.bd.commerce.util.LogUtils;

import java.util.Objects;

/**
 * 倒计时状态
 */
public class CountDownState extends ChessStateController.ChessState {


    private PlayStatus status;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        status = (PlayStatus) args;
        Objects.requireNonNull(status);
        LogUtils.d("CountDownState", "onStart: ");
        controller.getFragment().boardView.startCountDown(status.todayLeftMillis);
    }

    @Override
    void onFinish() {
        super.onFinish();
        navigateTo(CheckState.class);
    }
}
