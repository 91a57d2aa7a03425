/*
 * Turns a StatisticsData into a "||"-joined record led by a function id and uploads it under log
 * id 103, then writes each labelled field to the debug log. reportMapOperation leads with 2261 and
 * reportMapOperationSecondary with 1781; apart from that, both lay out the fields identically.
 */
package com.mivoria.analytics;

import com.mivoria.util.LuckyLog;

public abstract class OperationStatistics extends BaseStatistics{

    /**
     * 按功能点 2261 上报
     */
    public static void reportMapOperation(StatisticsData data){
        StringBuffer statisticsBuffer =  new StringBuffer();
        // The layout is id, mapId, operation, result, entry, tab, position, relatedObject, adId,
        // remark; adId comes before remark here, the reverse of the ad-event record. Unset builder
        // fields appear as "null", so appLaunch gives
        // "2261||null||app_launch||1||null||null||null||null||null||null".
        statisticsBuffer.append(2261).append("||");
        statisticsBuffer.append(data.mapId).append("||");
        statisticsBuffer.append(data.operation).append("||");
        statisticsBuffer.append(data.result).append("||");
        statisticsBuffer.append(data.entry).append("||");
        statisticsBuffer.append(data.tab).append("||");
        statisticsBuffer.append(data.position).append("||");
        statisticsBuffer.append(data.relatedObject).append("||");
        statisticsBuffer.append(data.adId).append("||");
        statisticsBuffer.append(data.remark);
        // 2261 serves both as the first field and as the business id passed to uploadData.
        uploadData(data.context,103,2261,statisticsBuffer);
        // This log runs even when uploadData dropped the record because initialization had not
        // happened.
        LuckyLog.debug("MivoRiaStatistics", "uploadStatisticData( /功能点ID : 2261 " +
                "  /统计对象(mapId) : " + data.mapId +
                "   /操作代码 : " + data.operation +
                "   /操作结果 : " + data.result + "   /入口 : " + data.entry +
                "   /Tab分类 : " + data.tab +
                "   /位置 : " + data.position +
                "   /关联对象 : " + data.relatedObject +
                "   /广告ID : " + data.adId +
                "   /备注 : " + data.remark + " )");
    }

    /**
     * 按功能点 1781 上报
     */
    public static void reportMapOperationSecondary(StatisticsData data){
        StringBuffer statisticsBuffer =  new StringBuffer();
        // Uses the same layout as reportMapOperation, and only the leading id and the business id
        // are 1781. A layout change made to one method and not the other makes the two record
        // kinds differ.
        statisticsBuffer.append(1781).append("||");
        statisticsBuffer.append(data.mapId).append("||");
        statisticsBuffer.append(data.operation).append("||");
        statisticsBuffer.append(data.result).append("||");
        statisticsBuffer.append(data.entry).append("||");
        statisticsBuffer.append(data.tab).append("||");
        statisticsBuffer.append(data.position).append("||");
        statisticsBuffer.append(data.relatedObject).append("||");
        statisticsBuffer.append(data.adId).append("||");
        statisticsBuffer.append(data.remark);
        uploadData(data.context,103,1781,statisticsBuffer);
        LuckyLog.debug("MivoRiaStatistics", "uploadStatisticData( /功能点ID : 1781 " +
                "  /统计对象(mapId) : " + data.mapId +
                "   /操作代码 : " + data.operation +
                "   /操作结果 : " + data.result + "   /入口 : " + data.entry +
                "   /Tab分类 : " + data.tab +
                "   /位置 : " + data.position +
                "   /关联对象 : " + data.relatedObject +
                "   /广告ID : " + data.adId +
                "   /备注 : " + data.remark + " )");
    }

}
