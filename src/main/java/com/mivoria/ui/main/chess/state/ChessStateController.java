/*
 * Hosts the chess state machine and the data its states share. onSetup creates the handler and a
 * StateController that attaches each state to this controller, then starts at PrepareState.
 * Fragment events are forwarded to the current state: view creation to onEnterState, the board's
 * roll callback to onLeaveState, resume and visibility changes, the scheduled tick to onFinish,
 * and triggerAction to onReset. States read and write the package-visible fields directly, and
 * PrepareState fills them in.
 */
package com.mivoria.ui.main.chess.state;

import android.os.Handler;
import android.view.View;

import app.core2.StateController;

import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityBoard;
import com.mivoria.ui.main.chess.ChessBaseFragment;
import com.mivoria.ui.main.chess.ChessFragment;
import com.mivoria.ui.main.snatch.state.SnatchUser;

public class ChessStateController extends ChessBaseFragment {
    private StateController<ChessState> stateMachine;
    private Handler handler;

    /**
     * 棋盘活动的基础数据
     */
    ActivityBoard pageData;
    /**
     * 当前用户的信息
     */
    UserInfo userInfo;
    /**
     * 现金夺宝的基础信息
     */
    SnatchUser snatchData;
    /**
     * 当前棋盘
     */
    ChessBoard board;
    /**
     * 当棋子在棋盘中所处的位置
     */
    int position = -1;

    public ChessStateController() {
    }

    @Override
    public void onSetup(ChessFragment root) {
        super.onSetup(root);
        handler = new Handler();
        // setupState calls attach on the state it receives, giving it this controller before the
        // state's own hooks run.
        stateMachine = new StateController<>(this::setupState);
        stateMachine.start(PrepareState.class);
    }

    private void setupState(ChessState state, Void args) {
        state.attach(this);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Depends on onSetup having started the machine; the board view callback is registered
        // only once the view exists.
        stateMachine.getCurrent().onEnterState();
        getFragment().boardView.setRollCallback(this::onStateChanged);
    }

    private void onStateChanged(Void v) {
        refreshCurrent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the pending tick so that no state's onFinish runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * PrepareState waits for this; the -1 starting position means the saved position has not been
     * loaded yet.
     */
    boolean isReady() {
        return board != null && position >= 0 && pageData != null && userInfo != null && snatchData != null;
    }

    private void onTick() {
        stateMachine.getCurrent().onFinish();
    }

    /**
     * A single Runnable instance, so removeCallbacks in scheduleTick can cancel the previously
     * scheduled tick.
     */
    private Runnable tickRunnable = this::onTick;

    void scheduleTick(long delay) {
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, delay);
    }

    void refreshCurrent() {
        // Despite its name, this calls the current state's onLeaveState; it is what the board's
        // roll callback triggers.
        stateMachine.getCurrent().onLeaveState();
    }

    @Override
    public void onResume() {
        super.onResume();
        stateMachine.getCurrent().onResumeState();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        stateMachine.getCurrent().onVisibilityChanged(hidden);
    }

    public void triggerAction() {
        stateMachine.getCurrent().onReset();
    }

    static abstract class ChessState extends StateController.State {
        protected ChessStateController controller;

        public void attach(ChessStateController controller) {
            this.controller = controller;
        }

        void onEnterState() {
        }

        void onLeaveState() {
        }

        void onResumeState() {
        }

        void onVisibilityChanged(boolean hidden) {
        }

        void onFinish() {
        }

        void onReset() {
        }
    }
}
