/*
 * Before each request, flushes any pending local settlement records by running SettlementAction
 * synchronously while holding the SettlementConfig instance's lock. Success clears the stored
 * records. A failure is logged and aborts the outer request only after requireSettlement was
 * called.
 */
package com.mivoria.data.action;

import java.lang.reflect.Type;
import java.util.List;

import com.mivoria.data.config3.SettlementConfig;
import com.mivoria.data.model.DataListResponse;
import com.mivoria.util.LuckyLog;

import app.core2.ArrayUtils;

public abstract class SettlementAwareAction<T> extends UserDataSyncAction<T> {

    /**
     * Volatile so a flag set by requireSettlement on one thread is seen by the thread running the
     * request.
     */
    private volatile boolean required;

    public SettlementAwareAction(String name, Type expect, String realm) {
        super(name, expect, realm);
    }

    /**
     * 结算失败时让请求直接失败。
     */
    public BaseApiAction2<T> requireSettlement() {
        this.required = true;
        return this;
    }

    @Override
    protected void onBeforeRequest() throws Exception {
        super.onBeforeRequest();
        // Holding the shared config's lock keeps two actions from sending the same pending records
        // at once.
        synchronized (SettlementConfig.getInstance()) {
            SettlementConfig sc = SettlementConfig.getInstance();
            List<Long> undoItems = sc.getSettlementRecords();
            if (ArrayUtils.isEmpty(undoItems)) {
                return;
            }
            try {
                SettlementAction sa = new SettlementAction(undoItems);
                DataListResponse resp = sa.execute2();
                // Records are cleared only after a successful settlement; on failure they stay for
                // the next request to retry.
                sc.saveSettlementRecords(null);
                LuckyLog.debug("TrySettlementAction", "beforeProceed: 尝试结算结束：" + resp);
            } catch (Exception e) {
                LuckyLog.debugWithThrowable("TrySettlementAction", "beforeProceed: 尝试结算发生异常", e);
                if (this.required) {
                    // Only reached when requireSettlement was called; otherwise the outer request
                    // goes ahead despite the failed settlement.
                    throw new ActionException("强制结算失败，判定为接口异常");
                }
            }
        }
    }
}
