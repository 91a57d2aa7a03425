package com.mivoria.analytics;

/**
 * A/B config reports: which test and filter a business id was put in, and how a request ended.
 * Each goes through reportMapOperation under function 2261 with the bid as the mapId.
 */
public class AbTestStats extends OperationStatistics {

    /** 打点统计：AB 分组（实验 id 与过滤 id） **/
    public static void uploadAbIds(String bid, int abtestId, int filterId) {
        reportMapOperation(LuckyStatistics.startEvent("ab_ids").setMapId(bid)
                .setEntry(String.valueOf(abtestId)).setTab(String.valueOf(filterId)).build());
    }

    /** 打点统计：AB 请求结果状态 **/
    public static void uploadAbStatus(String bid, String status, String extra) {
        reportMapOperation(LuckyStatistics.startEvent("ab_status").setMapId(bid)
                .setEntry(status).setTab(extra).build());
    }

    /** 打点统计：AB 请求失败原因 **/
    public static void reportFailure(String bid, String reason, String extra) {
        reportMapOperation(LuckyStatistics.startEvent("ab_fail").setMapId(bid)
                .setEntry(reason).setTab(extra).build());
    }
}
