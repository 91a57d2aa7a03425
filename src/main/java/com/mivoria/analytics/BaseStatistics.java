/*
 * Common upload step for the statistics classes: uploadData hands a record to StatisticsManager
 * under a log id and business id once InitGuard reports initialization. It sends the
 * toTrimmedString form of the buffer and logs the untrimmed buffer at debug level.
 */
package com.mivoria.analytics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.mivoria.init.InitGuard;
import com.mivoria.util.LuckyLog;

public abstract class BaseStatistics {

    protected static void uploadData(Context context,int logId,int bizId,StringBuffer stringBuffer){
        // Records that arrive before initialization are dropped, not queued for later.
        if (!InitGuard.isInitialized()){
            return;
        }
        StatisticsManager.getInstance(context).uploadStaticData(logId,bizId,toTrimmedString(stringBuffer));
        // The log shows the buffer before trimming, so outer whitespace may differ from what was
        // sent.
        LuckyLog.debug("MivoRiaStatistics","Upload data: logSequence = "+logId+"; funId = "+bizId+"; data = "+stringBuffer.toString());
    }

    /**
     * 对象转成去除首尾空白的字符串，null 转为空串
     */
    public static String toTrimmedString(Object value) {
        return (value == null ? "" : value).toString().trim();
    }

}
