package com.mivoria.ui.main.raffle.adapter;

/**
 * Only onResultPending must be implemented. onTick does nothing by default.
 */
public interface CountTimeListener {
    /**
     * 倒计时回调
     *
     * @param timeDiff 时间差
     */
    default void onTick(String text, long timeDiff) {

    }

    /**
     * 进入结果状态回调
     */
    void onResultPending();
}
