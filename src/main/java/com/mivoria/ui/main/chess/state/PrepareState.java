/*
 * Runs first and gathers everything the other states need. attach loads the board and piece
 * position from prefs, creating and saving a theme-0 board when none is stored. It also loads the
 * snatch user info and observes the event and user info live data until each gives a usable value.
 * onEnterState draws the saved board, icon, piece and last dice point without animation.
 * checkReady runs after each of these steps and moves to CheckState once the controller is ready
 * and the view has been drawn, whatever order they finish in.
 */
package com.mivoria.ui.main.chess.state;

import androidx.lifecycle.Observer;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityBoard;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.event.EventsManager;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;

public class PrepareState extends ChessStateController.ChessState {

    /**
     * Set only in onEnterState, which the controller calls from onViewCreated, so CheckState is
     * never entered before the view is drawn.
     */
    private boolean boardReady = false;

    @Override
    public void attach(ChessStateController controller) {
        super.attach(controller);
        // 先从磁盘获取最近一次生成的棋盘
        controller.board = PrefsHub.getChessPrefs().getChessBoard();
        if (controller.board == null) {
            controller.board = ChessBoard.createBoard(0);
            PrefsHub.getChessPrefs().setChessBoard(controller.board);
        }
        controller.position = PrefsHub.getChessPrefs().getChessPiecePosition();
        controller.snatchData = SnatchMoneyPrefs.getInstance().getUserInfo();
        LogUtils.d("Chess_PrepareState", "setup: 初始化界面数据");
        // 获取棋盘活动的数据
        EventsManager.getInstance().getEventsLiveData().observe(controller.getFragment(), new Observer<ActivityGroup>() {
            @Override
            public void onChanged(ActivityGroup activityGroup) {
                onEventGroup(activityGroup);
            }

            public void onEventGroup(ActivityGroup activityGroup) {
                ActivityBoard board = null;
                if (activityGroup != null) {
                    board = ActivityBoard.fromGroup(activityGroup);
                }
                // Only a full board is accepted; a null or partial group keeps the observer
                // registered for the next value.
                if (board != null && board.isFull()) {
                    EventsManager.getInstance().getEventsLiveData().removeObserver(this);
                    controller.pageData = board;
                    LogUtils.d("Chess_PrepareState", "onChanged: 成功获取到棋盘活动数据");
                    checkReady();
                }
            }
        });
        // 获取用户信息
        UserInfoManager.getInstance().getUserInfo().observe(controller.getFragment(), new Observer<UserInfo>() {

            @Override
            public void onChanged(UserInfo userInfo) {
                onUserInfo(userInfo);
            }

            public void onUserInfo(UserInfo userInfo) {
                // The first non-null user info wins; the observer then removes itself, so later
                // updates do not replace controller.userInfo.
                if (userInfo != null && controller.userInfo == null) {
                    UserInfoManager.getInstance().getUserInfo().removeObserver(this);
                    controller.userInfo = userInfo;
                    LogUtils.d("Chess_PrepareState", "onChanged: 成功获取到用户信息数据");
                    checkReady();
                }
            }
        });
    }

    @Override
    void onLeaveState() {
        super.onLeaveState();
    }

    @Override
    void onEnterState() {
        super.onEnterState();
        controller.getFragment().boardView.updateBoard(controller.board);
        controller.getFragment().boardView.updateUserIcon(controller.snatchData);
        // No animation and a null callback, so restoring the piece does not queue moves or change
        // state.
        controller.getFragment().boardView.moveTrack(controller.position, false, null);
        final int exposedPoint = PrefsHub.getChessPrefs().getLastDicePoint();
        controller.getFragment().boardView.showDiceResult(exposedPoint, false, null);
        boardReady = true;
        checkReady();
    }

    @Override
    void onResumeState() {
        super.onResumeState();
        // Each resume re-requests only the data still missing; the results arrive through the
        // observers registered in attach.
        if (controller.userInfo == null) {
            UserInfoManager.getInstance().refreshUserInfo();
        }
        if (controller.pageData == null) {
            EventsManager.getInstance().refreshEvents();
        }
    }

    @Override
    void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
    }

    private void checkReady() {
        if (controller.isReady() && boardReady) {
            LogUtils.d("Chess_PrepareState", "checkState: 棋盘状态已经完全获取完毕，进入等待点击状态");
            navigateTo(CheckState.class);
        }
    }
}
