/*
 * Plays one round's dice and piece animations, then records where the piece landed. onStart works
 * out the step count from the controller's position to the target in roundArgs, wrapping around
 * the 26-cell ring, and shows the dice result. When the dice animation ends, its callback queues a
 * kind-0 MoveInfo, which dispatchMove turns into the piece track animation; when that ends, a
 * kind-1 MoveInfo reaches onPieceAnimDone. onPieceAnimDone saves the position and counters to
 * prefs, may swap the board theme, and moves on to InvokeState or CheckState. onCreate must run
 * before onStart, because it builds the queue both callbacks feed.
 */
package com.mivoria.ui.main.chess.state;

import androidx.fragment.app.FragmentActivity;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.main.chess.LatticeType;

import app.core2.LifecycleQueue;

import java.util.Objects;

/**
 * 播放动画
 */
public class AnimState extends ChessStateController.ChessState {

    /**
     * Set in onStart and read again by the later animation callbacks, so it must stay valid until
     * onPieceAnimDone has run.
     */
    private ChessRoundArgs roundArgs;
    /**
     * Both animation callbacks put items here instead of acting directly; the queue is built with
     * the controller's fragment, and items reach dispatchMove, the handler set in onCreate.
     */
    private LifecycleQueue<MoveInfo> moveQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        moveQueue = new LifecycleQueue<>(controller.getFragment());
        moveQueue.setHandler(this::dispatchMove);
    }

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        roundArgs = (ChessRoundArgs) args;
        Objects.requireNonNull(roundArgs);
        // 步骤1：先摇骰子
        final int answer = PrefsHub.getChessPrefs().getTodayPlayedCount(controller.userInfo);
        com.mivoria.analytics.LuckyStatistics.diceRollStart(answer);
        // Example: current position 24 and target 3 give -21, plus 26 gives 5 steps; a target
        // equal to the current position gives 0.
        int moveCount = roundArgs.position - controller.position;
        if (moveCount < 0) {
            // 移动超过一圈了
            moveCount += ChessBoard.MAX_POSITION;
        }
        MoveInfo moveInfo = new MoveInfo();
        // Kind 0 means the dice animation has finished; dispatchMove uses kind to choose the next
        // step.
        moveInfo.kind = 0;
        moveInfo.diceValue = answer;
        moveInfo.steps = moveCount;

        // The callback only queues the item, so the piece animation starts through moveQueue and
        // dispatchMove.
        controller.getFragment().boardView.showDiceResult(moveCount, true, v -> enqueueMove(moveInfo, v));
    }

    private void enqueueMove(MoveInfo moveInfo, Void v) {
        moveQueue.enqueue(moveInfo);
    }

    /**
     * Null items, or items with any other kind, are dropped without effect.
     */
    private void dispatchMove(MoveInfo moveInfo) {
        if (moveInfo != null && moveInfo.kind == 0) {
            showMoveAnim(moveInfo.diceValue, moveInfo.steps);
        } else if (moveInfo != null && moveInfo.kind == 1) {
            onPieceAnimDone(moveInfo.steps);
        }
    }

    private void showMoveAnim(int answer, int moveCount) {
        FragmentActivity act = controller.getFragment().getActivity();
        // If the activity is gone, the round stops here: no piece animation starts, no kind-1 item
        // is queued, and the state does not change.
        if (act == null || act.isFinishing()) {
            LogUtils.d("AnimState", "onStart: 当前 activity 已经被销毁，不做后续处理");
            return;
        }
        com.mivoria.analytics.LuckyStatistics.diceRollFinish(answer);
        // 步骤2：再移动棋子
        MoveInfo moveInfo = new MoveInfo();
        moveInfo.kind = 1;
        moveInfo.steps = moveCount;
        // The track moves to the absolute target position; when it ends, a kind-1 item with the
        // same step count is queued.
        controller.getFragment().boardView.moveTrack(roundArgs.position, true, v -> onAnimDone(moveInfo, v));
        com.mivoria.ui.main.ExitDialogHelper.getInstance().markShown(1);
        // The daily mission dice progress advances once per move, and only when the mission data
        // has already been loaded.
        final MissionRegistry data = DailyMissionHelper.getInstance().getMissionData().getValue();
        if (data != null) {
            data.getDice().advanceProgress();
        }
    }

    private void onAnimDone(MoveInfo moveInfo, Void v) {
        moveQueue.enqueue(moveInfo);
    }

    private void onPieceAnimDone(int moveCount) {
        FragmentActivity act = controller.getFragment().getActivity();
        if (act == null || act.isFinishing()) {
            LogUtils.d("AnimState", "startMove: 当前 activity 已经被销毁，不做后续处理");
            return;
        }
        // The controller's position and the prefs counters are updated before any state change, so
        // CheckState reads the incremented played count.
        controller.position = roundArgs.position;
        PrefsHub.getChessPrefs().incrementTodayPlayedCount(controller.userInfo);
        // 将本次落点的位置记录一下，下次从这里开始移动
        PrefsHub.getChessPrefs().setChessPiecePosition(roundArgs.position);
        // This may replace controller.board, so it runs before navigateTo and the next state sees
        // the new board.
        prepareChessBoard();
        PrefsHub.getChessPrefs().addMoveSteps(moveCount);
        // roundArgs可能没有绑定的 missionItem
        if (roundArgs.dialogInfo != null && roundArgs.missionInfo != null) {
            navigateTo(InvokeState.class, roundArgs);
        } else {
            navigateTo(CheckState.class);
            // The posted task calls triggerAction on whichever state is current when it runs, not
            // on this one.
            if (controller.getFragment().boardView.isAutoRollEnabled()) {
                LogUtils.d("AnimState", "onPieceAnimDone: 结束棋子动画的时候并没有落子到物品格子上，通过 post 触发自动点击");
                controller.getFragment().post2(this::autoTrigger);
            }
        }
    }

    private void autoTrigger() {
        controller.triggerAction();
    }

    private void prepareChessBoard() {
        // 检查是否落点在了一条新路上到起点，是则置换界面
        if (roundArgs.position % ChessBoard.MAX_POSITION == 0) {
            int roundInterval = AbConfigManager2.getInstance().getSettings().getLuckyDice().getDiceUi();
            int currentRound = PrefsHub.getChessPrefs().getRound();
            LogUtils.d("AnimState", "prepareChessBoard: 落点在起点上，此时  roundInterval = " + roundInterval + " 当前圈数=" + currentRound);
            // Example: an interval of 2 swaps the board when the round count is a multiple of 3. A
            // negative interval is treated as 0, and since round % 1 is always 0, the board then
            // swaps at every pass of the start.
            if (currentRound % (Math.max(0, roundInterval) + 1) == 0) {
                LogUtils.d("AnimState", "prepareChessBoard: 执行棋盘变换逻辑");
                // Themes cycle in order and wrap back to 0 after the last image index.
                int nextTheme = (controller.board.getTheme() + 1) % LatticeType.getCommonImageCount();
                // The new board has a fresh random layout; it is saved to prefs and pushed to the
                // view so that both stay in step with the controller.
                controller.board = ChessBoard.createBoard(nextTheme);
                PrefsHub.getChessPrefs().setChessBoard(controller.board);
                controller.getFragment().boardView.updateBoard(controller.board);
            } else {
                LogUtils.d("AnimState", "prepareChessBoard: 不满足圈数变换棋盘条件，忽略本次变换逻辑");
            }
        }
    }

    /**
     * Item passed through moveQueue: kind 0 carries diceValue and steps into the piece animation,
     * and kind 1 carries steps into onPieceAnimDone.
     */
    class MoveInfo {
        int kind;
        int steps;
        int diceValue;
    }
}
