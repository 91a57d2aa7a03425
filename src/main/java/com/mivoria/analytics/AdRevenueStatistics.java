/*
 * Builds "||"-joined ad event records and passes them to the shared upload step under log id 105.
 * reportAdRevenue fixes the map id and spreads its arguments over reportAdEvent's fields.
 * reportAdEvent resolves a function id from the map id. reportAdEventWithId skips records without
 * an ad-show id, optionally prefixes a timestamp, and uploads. resolveId returns the static
 * defaultId whatever argument it is given.
 */
package com.mivoria.analytics;

import android.content.Context;
import android.text.TextUtils;

public class AdRevenueStatistics extends BaseStatistics {

    /**
     * Public and mutable: resolveId returns this value, so reassigning it changes the function id
     * of every record whose id is resolved rather than passed in as a positive number.
     */
    public static int defaultId = 573;

    public static void reportAdRevenue(Context context,
                                       String adShowId,
                                       String revenue,
                                       String currency,
                                       String channel,
                                       String platform) {
        // Revenue goes to entry, currency to position, channel to relatedObject and platform to
        // the final adId field, with result 1 and empty tab and remark. For example, show id "s1",
        // revenue "0.5", currency "USD", channel "c" and platform "p" give
        // "573||adv_revenue||s1||1||0.5||||USD||c||||p" when timestamps are off.
        reportAdEvent(context, adShowId, "adv_revenue", 1, revenue, "", currency, channel, "", platform);
    }

    public static void reportAdEvent(
            Context context,
            String adShowId,
            String mapId,
            int operationResult,
            String entry,
            String tab,
            String position,
            String relatedObject,
            String remark,
            String adId
    ) {
        // The id resolved from mapId is positive with the default 573, so reportAdEventWithId
        // keeps it instead of resolving again.
        reportAdEventWithId(context, resolveId(mapId), mapId, adShowId, operationResult, entry, tab, position, relatedObject, remark, adId);
    }


    /**
     * functionId 不大于 0 时重新解析
     */
    public static void reportAdEventWithId(Context context, int functionId, String mapId, String adShowId,
                                           int operationResult, String entry,
                                           String tab, String position, String relatedObject, String remark, String adId) {
        // A null or empty adShowId drops the record before anything is built or uploaded.
        if (TextUtils.isEmpty(adShowId)) {
            return;
        }

        boolean needTimeStamp = com.cs.bd.ad.AdSdkApi.isStatisticsTimestampEnabled();
        StringBuffer statisticsBuffer = new StringBuffer();
        // The timestamp becomes an extra leading field, shifting every other field one place to
        // the right for whoever parses the record.
        if (needTimeStamp) {
            statisticsBuffer.append(System.currentTimeMillis());
            statisticsBuffer.append("||");
        }
        // With the default 573 this branch is skipped; only an id of zero or less is replaced, and
        // then it is resolved from adShowId, not from mapId.
        functionId = functionId <= 0 ? resolveId(adShowId) : functionId;
        // Null strings in the fields below are appended by StringBuffer as the text "null".
        statisticsBuffer.append(functionId).append("||");
        statisticsBuffer.append(mapId).append("||");
        statisticsBuffer.append(adShowId).append("||");
        statisticsBuffer.append(operationResult).append("||");
        statisticsBuffer.append(entry).append("||");
        statisticsBuffer.append(tab).append("||");
        statisticsBuffer.append(position).append("||");
        statisticsBuffer.append(relatedObject).append("||");
        statisticsBuffer.append(remark).append("||");
        statisticsBuffer.append(adId);
        // The resolved function id is also the business id for the upload, as well as the first
        // field (or the second, after a timestamp).
        uploadData(context, 105, functionId, statisticsBuffer);

    }

    /**
     * Synchronized on the class, though it only reads defaultId and ignores its argument.
     */
    protected synchronized static int resolveId(String id) {
        return defaultId;
    }
}
