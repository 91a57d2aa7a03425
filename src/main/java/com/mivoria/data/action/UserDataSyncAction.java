/*
 * Base for actions that must follow a one-time user data sync. Before the first execute2 in the
 * process, it runs a SynchronizeUserActionV2 under a class lock, then records the sync in
 * CtrlConfig so later calls skip it.
 */
package com.mivoria.data.action;

import com.mivoria.data.config3.CtrlConfig;
import com.mivoria.util.LuckyLog;

import java.lang.reflect.Type;

public class UserDataSyncAction<T> extends BaseApiAction2<T> {

    public UserDataSyncAction(String tag, Type responseType, String command) {
        super(tag, responseType, command);
    }

    @Override
    public T execute2() throws Exception {
        syncUserDataOnce();
        return super.execute2();
    }

    /**
     * The instanceof test keeps the sync action from starting a sync before itself. Error code
     * 10009 is ignored and counts as synced. Any other ActionException marks the sync done and is
     * rethrown, while other exceptions are rethrown without marking, so the next call tries again.
     */
    private void syncUserDataOnce() throws Exception {
        if (!CtrlConfig.getInstance().isOnceSynced() &&
                !(this instanceof SynchronizeUserActionV2)) {
            synchronized (UserDataSyncAction.class) {
                if (!CtrlConfig.getInstance().isOnceSynced()) {
                    try {
                        LuckyLog.debug(logTag, "proceed: 发起用户数据同步");
                        new SynchronizeUserActionV2(String.valueOf(0), 0).execute2();
                    } catch (Exception ex) {
                        if (ex instanceof ActionException) {
                            int errorCode = ((ActionException) ex).errorCode;
                            if (errorCode == 10009) {
                                // Ignore
                            } else {
                                CtrlConfig.getInstance().markOnceSynced();
                                throw ex;
                            }
                        } else {
                            throw ex;
                        }
                    }
                    CtrlConfig.getInstance().markOnceSynced();
                }
            }
        }
    }
}
