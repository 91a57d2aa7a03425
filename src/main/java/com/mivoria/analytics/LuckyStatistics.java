/*
 * Named tracking calls for screens, popups, games, ads and pushes. Each builds a StatisticsData
 * through startEvent with a fixed operation name and places a few int or string values in mapId,
 * entry, tab or position, then sends it through reportMapOperation under function 2261.
 * Interstitial and video ad shows also send a luckysub_1 record through the 1781 path. Builders
 * take their Context from LuckyApplication.getInstance(), so these calls need that instance to
 * exist. nextIndex and normalizeIndex are standalone int mappings that report nothing.
 */
package com.mivoria.analytics;

import com.mivoria.application.LuckyApplication;

/**
 * Inherits reportMapOperation and reportMapOperationSecondary; every reporting method here sends
 * through one of those two rather than calling uploadData itself.
 */
public class LuckyStatistics extends OperationStatistics{

    /**
     * The builder stores the application context of the LuckyApplication singleton and starts with
     * result 1 and the given operation name.
     */
    public static StatisticsData.Builder startEvent(String action){
        return new StatisticsData.Builder(LuckyApplication.getInstance(),action);
    }

    /**
     * Returns the same kind of builder as startEvent, under another name.
     */
    public static StatisticsData.Builder builder(String action) {
        return startEvent(action);
    }

    /**
     * Uploads a record built from startEvent/builder under function 2261.
     */
    public static void report(StatisticsData data) {
        // Behaves exactly like upload; neither sends a 1781 record.
        reportMapOperation(data);
    }

    public static void upload(StatisticsData data) {
        reportMapOperation(data);
    }

    /** 打点统计：启动次数 **/
    public static void appLaunch() {
        // Only the operation is set, so mapId, entry, tab and the remaining fields upload as the
        // text "null".
        LuckyStatistics.reportMapOperation(startEvent("app_launch").build());
    }

    /** 打点统计：app 使用时长 **/
    public static void appUseDuration(long second) {
        // The seconds are written as a decimal string into mapId, so 90 becomes "90".
        StatisticsData data = startEvent("app_use_dur").setMapId(String.valueOf(second)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：侧边浮层显示次数 **/
    public static void sideFloatShow() {
        LuckyStatistics.reportMapOperation(startEvent("side_f000").build());
    }

    /** 打点统计：侧边浮层点击次数 **/
    public static void sideAction(int tab) {
        // The int goes to the tab field; sideAction, topAction and tabAction differ only in
        // operation name.
        LuckyStatistics.reportMapOperation(startEvent("side_a000").setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：顶部图标点击次数 **/
    public static void topAction(int tab) {
        LuckyStatistics.reportMapOperation(startEvent("top_a000").setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：首页曝光次数 **/
    public static void homeShow() {
        LuckyStatistics.reportMapOperation(startEvent("home_f000").build());
    }

    /** 打点统计：底部各个入口按钮点击次数 **/
    public static void tabAction(int tab) {
        LuckyStatistics.reportMapOperation(startEvent("tab_a000").setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：提醒曝光 **/
    public static void remindShow(int type) {
        // Remind events put their type in mapId, not tab: type 2 yields
        // "2261||2||remind_f000||1||null||null||null||null||null||null".
        LuckyStatistics.reportMapOperation(startEvent("remind_f000").setMapId(String.valueOf(type)).build());
    }

    /** 打点统计：提醒点击 **/
    public static void remindAction(int type) {
        LuckyStatistics.reportMapOperation(startEvent("remind_a000").setMapId(String.valueOf(type)).build());
    }

    /** 打点统计：提醒-关闭弹框 **/
    public static void remindClose(int type) {
        LuckyStatistics.reportMapOperation(startEvent("remind_close").setMapId(String.valueOf(type)).build());
    }

    /** 打点统计：无网重试弹框曝光 **/
    public static void netRetryShow() {
        LuckyStatistics.reportMapOperation(startEvent("net_retry_f000").build());
    }

    /** 打点统计：点击重试按钮统计 **/
    public static void netRetryAction() {
        LuckyStatistics.reportMapOperation(startEvent("net_retry_a000").build());
    }

    /** 打点统计：问号按钮点击 **/
    public static void questionAction(int tab) {
        LuckyStatistics.reportMapOperation(startEvent("question_a000").setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：未就绪弹窗 **/
    public static void notReadyPopup(int tab) {
        LuckyStatistics.reportMapOperation(startEvent("notready_popup").setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：启动提示弹框曝光 **/
    public static void bootTipsShow() {
        LuckyStatistics.reportMapOperation(startEvent("boot_tips_f000").build());
    }

    /** 打点统计：刮刮乐进入 **/
    public static void scratchStart() {
        LuckyStatistics.reportMapOperation(startEvent("scratch_start").build());
    }

    /** 打点统计：刮刮乐结束 **/
    public static void scratchFinish() {
        LuckyStatistics.reportMapOperation(startEvent("scratch_fin").build());
    }

    /** 打点统计：刮刮乐奖励 **/
    public static void scratchReward(int entry, int tab) {
        // The first argument goes to entry and the second to tab.
        LuckyStatistics.reportMapOperation(startEvent("scratch_reward").setEntry(String.valueOf(entry)).setTab(String.valueOf(tab)).build());
    }

    /** 打点统计：锁屏曝光 **/
    public static void lockShow() {
        LuckyStatistics.reportMapOperation(startEvent("lock_f000").build());
    }

    /** 打点统计：锁屏解锁 **/
    public static void lockUnlock() {
        LuckyStatistics.reportMapOperation(startEvent("lock_unlock").build());
    }

    /** 打点统计：锁屏丢弃 **/
    public static void lockDiscard() {
        LuckyStatistics.reportMapOperation(startEvent("lock_discard").build());
    }

    public static void dismissUnlock() {
        LuckyStatistics.reportMapOperation(startEvent("dis_unlock").build());
    }

    public static void dismissDiscard() {
        LuckyStatistics.reportMapOperation(startEvent("dis_discard").build());
    }

    public static void extraAction() {
        LuckyStatistics.reportMapOperation(startEvent("extra_a000").build());
    }

    public static void countPopup() {
        LuckyStatistics.reportMapOperation(startEvent("count_popup").build());
    }

    /** 打点统计：幸运转盘进入 **/
    public static void spinStart(int point) {
        LuckyStatistics.reportMapOperation(startEvent("spin_start").setTab(String.valueOf(point)).build());
    }

    /** 打点统计：幸运转盘奖励 **/
    public static void spinReward(int point) {
        LuckyStatistics.reportMapOperation(startEvent("spin_reward").setTab(String.valueOf(point)).build());
    }

    /** 打点统计：抽奖奖励 **/
    public static void raffleReward(int id, int point) {
        // id goes to mapId and point to tab; id + "" gives the same text as String.valueOf.
        LuckyStatistics.reportMapOperation(startEvent("raffle_reward").setMapId(id + "").setTab(point + "").build());
    }

    /** 打点统计：抽奖界面按钮点击 **/
    public static void raffleButton(String entry, String tab) {
        // The argument named entry lands in mapId, not in the entry field. Null strings are passed
        // through and appear as "null".
        LuckyStatistics.reportMapOperation(startEvent("raffle_button").setMapId(entry).setTab(tab).build());
    }

    /** 打点统计：抽奖详情点击次数 **/
    public static void raffleDetailAction(String entry, String amount) {
        // entry goes to mapId and amount goes to tab.
        StatisticsData data = startEvent("raffle_detail_a000").setMapId(entry).setTab(amount).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：抽奖详情曝光次数 **/
    public static void raffleDetailShow(String id) {
        StatisticsData data = startEvent("raffle_detail_f000").setMapId(id).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：抽奖结束统计 **/
    public static void raffleDraw(int id) {
        // Unlike raffleReward, the id goes to tab here and mapId stays unset.
        StatisticsData data = startEvent("raffle_draw").setTab(id + "").build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：广告 ad_Inter_f000  **/
    public static void interstitialShow(int id) {
        // Sends two records in order: first the 2261 record with the id in tab, then a 1781 record
        // that carries only the operation luckysub_1. Each record passes the initialization check
        // on its own.
        LuckyStatistics.reportMapOperation(startEvent("ad_Inter_f000").setTab(String.valueOf(id)).build());
        LuckyStatistics.reportMapOperationSecondary(startEvent("luckysub_1").build());
    }

    /** 打点统计：插屏广告点击  **/
    public static void interstitialAction(int id) {
        LuckyStatistics.reportMapOperation(startEvent("ad_Inter_a000").setTab(String.valueOf(id)).build());
    }

    /** 打点统计：插屏广告加载失败  **/
    public static void interstitialFail(int id, int bizKey) {
        // The first argument goes to mapId and bizKey goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("ad_Inter_fail").setMapId(String.valueOf(id)).setTab(String.valueOf(bizKey)).build());
    }

    /** 刮刮乐引导展示打点统计 **/
    public static void scratchGuideShow(){
        LuckyStatistics.reportMapOperation(startEvent("scratch_guid_show").build());
    }

    /** 刮刮乐引导完成打点统计 **/
    public static void scratchGuideFinish(){
        LuckyStatistics.reportMapOperation(startEvent("scratch_guid_finish").build());
    }

    /** 刮刮乐引导奖励打点统计 **/
    public static void scratchGuideRewarded(){
        LuckyStatistics.reportMapOperation(startEvent("scratch_guid_rewarded").build());
    }

    /** 打点统计：横幅广告展示数 **/
    public static void bannerAdShow(int bizId) {
        // The banner ad show and click events report bizId in tab.
        LuckyStatistics.reportMapOperation(startEvent("ad_banner_f000").setTab(String.valueOf(bizId)).build());
    }

    /** 打点统计：横幅广告点击数 **/
    public static void bannerAdAction(int bizId) {
        LuckyStatistics.reportMapOperation(startEvent("ad_banner_a000").setTab(String.valueOf(bizId)).build());
    }

    /** 打点统计：横幅广告加载失败 **/
    public static void bannerAdFail(int bizId, int fromBiz) {
        // bizId goes to mapId and fromBiz goes to tab, matching the other failure events.
        LuckyStatistics.reportMapOperation(startEvent("ad_banner_fail").setMapId(String.valueOf(bizId)).setTab(String.valueOf(fromBiz)).build());
    }

    /**
     * 以空事件名上报
     **/
    public static void blankEventReport(int pointId, int bizPoint) {
        // The operation is an empty string, so its field is empty between delimiters: pointId 5
        // and bizPoint 3 give "2261||5||||1||null||3||null||null||null||null".
        LuckyStatistics.reportMapOperation(startEvent("").setMapId(String.valueOf(pointId)).setTab(String.valueOf(bizPoint)).build());
    }

    /**
     * 视频广告展示
     **/
    public static void videoAdShow(int bizPoint) {
        // Uses the same two-record pattern as interstitialShow, with the video operation name in
        // the 2261 record.
        LuckyStatistics.reportMapOperation(startEvent("ad_video_f000").setTab(String.valueOf(bizPoint)).build());
        LuckyStatistics.reportMapOperationSecondary(startEvent("luckysub_1").build());
    }

    /**
     * 视频广告点击
     **/
    public static void videoAdAction(int bizPoint) {
        LuckyStatistics.reportMapOperation(startEvent("ad_video_a000").setTab(String.valueOf(bizPoint)).build());
    }

    /**
     * 视频广告加载失败
     **/
    public static void videoAdFail(int pointId, int from) {
        // pointId goes to mapId and from goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("ad_video_fail").setMapId(String.valueOf(pointId)).setTab(String.valueOf(from)).build());
    }

    /**
     * 兑换主页面曝光次数
     **/
    public static void redeemShow() {
        LuckyStatistics.reportMapOperation(startEvent("reddem_f000").build());
    }

    /**
     * 兑换详情界面曝光次数
     **/
    public static void redeemDetailShow() {
        LuckyStatistics.reportMapOperation(startEvent("reddem_detail_f000").build());
    }

    /**
     * 兑换详情界面兑换按钮点击次数
     **/
    public static void redeemDetailAction(int itemId) {
        // The item id is reported in tab.
        LuckyStatistics.reportMapOperation(startEvent("reddem_detail_a000").setTab(String.valueOf(itemId)).build());
    }


    /**
     * 提现主页面曝光次数
     **/
    public static void cashShow() {
        LuckyStatistics.reportMapOperation(startEvent("cash_f000").build());
    }

    /**
     * 提现详情界面曝光次数
     **/
    public static void cashDetailShow() {
        LuckyStatistics.reportMapOperation(startEvent("cash_detail_f000").build());
    }

    /**
     * 提现详情界面提现按钮点击次数
     **/
    public static void cashDetailAction(int itemId) {
        LuckyStatistics.reportMapOperation(startEvent("cash_detail_a000").setTab(String.valueOf(itemId)).build());
    }

    /**
     * 信息页面浏览
     **/
    public static void infoShow() {
        LuckyStatistics.reportMapOperation(startEvent("info_f000").build());
    }

    /**
     *  信息页面点击
     **/
    public static void infoSub(int subId) {
        // subId goes to mapId, with no tab set.
        LuckyStatistics.reportMapOperation(startEvent("info_sub").setMapId(String.valueOf(subId)).build());
    }

    public static void abGet() {
        LuckyStatistics.reportMapOperation(startEvent("ab_get").build());
    }

    /**
     * 老虎机打点统计 开始
     **/
    public static void slotStart(int bizPoint) {
        // The slot events report bizPoint in tab.
        LuckyStatistics.reportMapOperation(startEvent("slot_start").setTab(String.valueOf(bizPoint)).build());
    }

    /**
     * 老虎机打点统计 奖励
     **/
    public static void slotReward(int bizPoint) {
        LuckyStatistics.reportMapOperation(startEvent("slot_reward").setTab(String.valueOf(bizPoint)).build());
    }
    /**
     * 打点统计：碎片奖励
     **/
    public static void shardReward(int shard) {
        // shard + "" gives the same text as String.valueOf and goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("shard_reward").setTab(shard + "").build());
    }
    /**
     * 打点统计：碎片奖励点击
     **/
    public static void shardRewardAction(int shard) {
        LuckyStatistics.reportMapOperation(startEvent("shard_reward_a000").setTab(shard + "").build());
    }
    /**
     * 打点统计：额外奖励
     **/
    public static void bonusReward(int shard) {
        LuckyStatistics.reportMapOperation(startEvent("bonus_reward").setTab(shard + "").build());
    }
    /**
     * 打点统计：额外奖励点击
     **/
    public static void bonusAction(int shard) {
        LuckyStatistics.reportMapOperation(startEvent("bonus_a000").setTab(shard + "").build());
    }
    /**
     * 打点统计：底部TAb切换埋点
     **/
    public static void tabShow(int type) {
        // The type goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("tab_f000").setTab(type + "").build());
    }

    /**
     * 五星评分入口弹窗点击事件
     */
    public static void rateStarClick(String entry) {
        // The entry string is passed unchanged into the entry field, with no conversion.
        LuckyStatistics.reportMapOperation(startEvent("rate_star_cli").setEntry(entry).build());
    }

    /**
     * 五星评分 手动提交反馈事件按钮
     */
    public static void rateFeedbackSubmit(String entry) {
        LuckyStatistics.reportMapOperation(startEvent("rate_feedback_submit").setEntry(entry).build());
    }


    public static void gameShow(int type) {
        LuckyStatistics.reportMapOperation(startEvent("game_f000").setTab(String.valueOf(type)).build());
    }

    public static void gameAction(int type) {
        LuckyStatistics.reportMapOperation(startEvent("game_a000").setTab(String.valueOf(type)).build());
    }

    public static void snatchShow(int point) {
        // The snatch events with an int argument report it in tab.
        LuckyStatistics.reportMapOperation(startEvent("snatch_show").setTab(String.valueOf(point)).build());
    }

    public static void snatchPopupShow(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_pup_show").setTab(String.valueOf(point)).build());
    }

    public static void snatchPopupClick(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_pup_cli").setTab(String.valueOf(point)).build());
    }

    public static void snatchClick(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_cli").setTab(String.valueOf(point)).build());
    }

    public static void snatchChestShow() {
        LuckyStatistics.reportMapOperation(startEvent("snatch_chest_show").build());
    }

    public static void snatchChestClick(boolean open) {
        // The boolean is encoded in tab as "1" for true and "2" for false.
        LuckyStatistics.reportMapOperation(startEvent("snatch_chest_cli").setTab(open ? "1" : "2").build());
    }

    public static void snatchHpShow(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_hp_show").setTab(String.valueOf(point)).build());
    }

    public static void snatchHpClick(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_hp_cli").setTab(String.valueOf(point)).build());
    }

    public static void snatchReward(int point) {
        LuckyStatistics.reportMapOperation(startEvent("snatch_reward").setTab(String.valueOf(point)).build());
    }

    public static void dailyRewardShow(int mapId, int point) {
        // The argument named mapId is written to entry, not to the mapId field; point goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("dailyreward_show").setEntry(String.valueOf(mapId)).setTab(String.valueOf(point)).build());
    }

    public static void bannerAction(int point) {
        LuckyStatistics.reportMapOperation(startEvent("banner_a000").setTab(String.valueOf(point)).build());
    }

    public static void bannerShow(int point) {
        LuckyStatistics.reportMapOperation(startEvent("banner_f000").setTab(String.valueOf(point)).build());
    }

    /** 打点统计：掷骰子开始 **/
    public static void diceRollStart(int i) {
        // The index is shifted by one before it is reported, so i = 0 is sent as tab "1" and i = 2
        // as "3". diceRollFinish applies the same shift.
        StatisticsData data = startEvent("dice_roll_start").setTab(String.valueOf(i + 1)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：掷骰子结束 **/
    public static void diceRollFinish(int i) {
        StatisticsData data = startEvent("dice_roll_fin").setTab(String.valueOf(i + 1)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子获取弹窗曝光 **/
    public static void diceGetShow() {
        LuckyStatistics.reportMapOperation(startEvent("dice_get_f000").build());
    }

    /** 打点统计：骰子获取弹窗点击 **/
    public static void diceGetAction() {
        LuckyStatistics.reportMapOperation(startEvent("dice_get_a000").build());
    }

    /** 打点统计：骰子获取完成 **/
    public static void diceGetFinish() {
        LuckyStatistics.reportMapOperation(startEvent("dice_get_fin").build());
    }

    /** 打点统计：骰子弹窗曝光 **/
    public static void dicePopupShow(int tab) {
        // Unlike the roll events, the dice popup, reward and double events report tab without any
        // shift.
        StatisticsData data = startEvent("dice_popup_f000").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子弹窗点击 **/
    public static void dicePopupAction(int tab) {
        StatisticsData data = startEvent("dice_popup_a000").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子弹窗关闭 **/
    public static void dicePopupClose(int tab) {
        StatisticsData data = startEvent("dice_popup_close").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子奖励弹窗曝光 **/
    public static void diceRewardShow(int tab) {
        StatisticsData data = startEvent("dice_reward_f000").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子奖励弹窗关闭 **/
    public static void diceRewardClose(int tab) {
        StatisticsData data = startEvent("dice_reward_close").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子双倍弹窗曝光 **/
    public static void diceDoubleShow(int tab) {
        StatisticsData data = startEvent("dice_double_f000").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子双倍弹窗点击 **/
    public static void diceDoubleAction(int tab) {
        StatisticsData data = startEvent("dice_double_a000").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /** 打点统计：骰子双倍奖励 **/
    public static void diceDoubleReward(int tab) {
        StatisticsData data = startEvent("dice_double_reward").setTab(String.valueOf(tab)).build();
        LuckyStatistics.reportMapOperation(data);
    }

    /**
     *  任务弹窗点击
     */
    public static void missionPopAction(int actionPoint, int point, int loops) {
        // The three values are spread over entry (actionPoint), tab (point) and position (loops).
        // missionPopDraw and missionPopGetClick use the same placement.
        LuckyStatistics.reportMapOperation(startEvent("mission_pop_a000").setEntry(String.valueOf(actionPoint)).setTab(String.valueOf(point)).setPosition(String.valueOf(loops)).build());
    }

    /**
     *  任务弹窗领取
     */
    public static void missionPopDraw(int actionPoint, int point, int loops) {
        LuckyStatistics.reportMapOperation(startEvent("mission_pop_draw").setEntry(String.valueOf(actionPoint)).setTab(String.valueOf(point)).setPosition(String.valueOf(loops)).build());
    }

    /**
     *  任务弹窗曝光
     */
    public static void missionPopShow(int actionPoint) {
        // Only actionPoint is set, in entry.
        LuckyStatistics.reportMapOperation(startEvent("mission_pop_f000").setEntry(String.valueOf(actionPoint)).build());
    }

    /**
     *  任务弹窗领取按钮点击
     */
    public static void missionPopGetClick(int actionPoint, int point, int loops) {
        LuckyStatistics.reportMapOperation(startEvent("mission_pop_get_cli").setEntry(String.valueOf(actionPoint)).setTab(String.valueOf(point)).setPosition(String.valueOf(loops)).build());
    }

    /**
     *  任务提醒曝光
     */
    public static void missionReminderShow(boolean isShow, int actionPoint, int point) {
        // isShow becomes mapId "1" or "2", actionPoint goes to entry and point to position, and
        // tab stays unset. missionReminderAction uses the same placement.
        LuckyStatistics.reportMapOperation(startEvent("mission_reminder_f000").setMapId(isShow ? "1" : "2").setEntry(String.valueOf(actionPoint)).setPosition(String.valueOf(point)).build());
    }

    /**
     *  任务提醒点击
     */
    public static void missionReminderAction(boolean isShow, int actionPoint, int point) {
        LuckyStatistics.reportMapOperation(startEvent("mission_reminder_a000").setMapId(isShow ? "1" : "2").setEntry(String.valueOf(actionPoint)).setPosition(String.valueOf(point)).build());
    }

    /**
     *  收集页面曝光
     */
    public static void collectionShow(int actionPoint) {
        // actionPoint goes to entry here, whereas the collection entry events below put it in tab.
        LuckyStatistics.reportMapOperation(startEvent("collection_f000").setEntry(String.valueOf(actionPoint)).build());
    }

    /**
     *  收集兑换按钮点击
     */
    public static void collectionRedeem() {
        LuckyStatistics.reportMapOperation(startEvent("collection_redeem").build());
    }

    /**
     *  收集碎片缺少提示
     */
    public static void collectionShortage() {
        LuckyStatistics.reportMapOperation(startEvent("collection_shortage").build());
    }

    /**
     *  收集说明按钮点击
     */
    public static void collectionInfo() {
        LuckyStatistics.reportMapOperation(startEvent("collection_info").build());
    }

    /**
     *  收集说明子项点击
     */
    public static void collectionInfoSub(int shareWay) {
        // shareWay goes to mapId.
        LuckyStatistics.reportMapOperation(startEvent("collection_info_sub").setMapId(String.valueOf(shareWay)).build());
    }

    /**
     *  自动掷骰子打开
     */
    public static void diceAutoOpen() {
        LuckyStatistics.reportMapOperation(startEvent("dice_auto_open").build());
    }

    /**
     *  自动掷骰子关闭
     */
    public static void diceAutoClose() {
        LuckyStatistics.reportMapOperation(startEvent("dice_auto_close").build());
    }

    /**
     *  退出弹窗曝光
     */
    public static void exitPopShow(int actionPoint) {
        // The exit popup events report actionPoint in tab.
        LuckyStatistics.reportMapOperation(startEvent("exit_pop_f000").setTab(String.valueOf(actionPoint)).build());
    }

    /**
     *  退出弹窗点击
     */
    public static void exitPopAction(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("exit_pop_a000").setTab(String.valueOf(actionPoint)).build());
    }

    /**
     *  退出弹窗关闭
     */
    public static void exitPopClose(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("exit_pop_close").setTab(String.valueOf(actionPoint)).build());
    }

    public static void squareStart(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("square_start").setTab(String.valueOf(actionPoint)).build());
    }

    public static void squareReward(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("square_reward").setTab(String.valueOf(actionPoint)).build());
    }

    public static void collectionOther(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("collection_other").setTab(String.valueOf(actionPoint)).build());
    }
    /**
     *  收集入口曝光
     */
    public static void collectionEntShow(int actionPoint) {
        // The collection entry show and click events put actionPoint in tab.
        LuckyStatistics.reportMapOperation(startEvent("collection_ent_f000").setTab(String.valueOf(actionPoint)).build());
    }
    /**
     *  收集入口点击
     */
    public static void collectionEntAction(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("collection_ent_a000").setTab(String.valueOf(actionPoint)).build());
    }
    /**
     * 任务提醒关闭
     */
    public static void missionReminderClose() {
        LuckyStatistics.reportMapOperation(startEvent("mission_reminder_close").build());
    }
    /**
     * amazon 弹窗:曝光，关闭，点击
     */
    public static void amazonPopShow(int actionPoint) {
        // The amazon popup and abandon events report actionPoint in entry rather than tab.
        LuckyStatistics.reportMapOperation(startEvent("amazon_pop_f000").setEntry(String.valueOf(actionPoint)).build());
    }
    public static void amazonPopClose(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("amazon_pop_close").setEntry(String.valueOf(actionPoint)).build());
    }
    public static void amazonPopAction(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("amazon_pop_a000").setEntry(String.valueOf(actionPoint)).build());
    }
    /**
     * amazon 放弃弹窗:曝光，点击，关闭
     */
    public static void amazonAbandonShow(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("amazon_abandon_f000").setEntry(String.valueOf(actionPoint)).build());
    }
    public static void amazonAbandonAction(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("amazon_abandon_a000").setEntry(String.valueOf(actionPoint)).build());
    }
    public static void amazonAbandonClose(int actionPoint) {
        LuckyStatistics.reportMapOperation(startEvent("amazon_abandon_close").setEntry(String.valueOf(actionPoint)).build());
    }
    public static void amazonReward(int actionPoint, int nat) {
        // actionPoint goes to entry and nat goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("amazon_reward").setEntry(String.valueOf(actionPoint)).setTab(String.valueOf(nat)).build());
    }

    /**
     * 收集按钮点击统计
     */
    public static void collectionClick() {
        LuckyStatistics.reportMapOperation(startEvent("collection_click").build());
    }

    /**
     *  任务提醒领取；mapId 同 DailyDialogFragment.isShowing()
     */
    public static void missionReminderClaim(int mapId, int actionPoint, int point) {
        // Places values like the other mission reminder events, except that mapId takes the
        // caller's int directly instead of a boolean encoded as "1" or "2".
        LuckyStatistics.reportMapOperation(startEvent("mission_reminder_get").setMapId(String.valueOf(mapId)).setEntry(String.valueOf(actionPoint)).setPosition(String.valueOf(point)).build());
    }

    /** 打点统计：首页刮刮卡领奖，type 1 无碎片 2 有碎片；used 为当日已刮次数 **/
    public static void trackRewardClaim(int type, int used) {
        // type goes to entry and used goes to tab.
        LuckyStatistics.reportMapOperation(startEvent("scratch_claim").setEntry(String.valueOf(type)).setTab(String.valueOf(used)).build());
    }

    /** 打点统计：额外收集卡刮刮卡曝光 **/
    public static void trackBonusScratchShown() {
        LuckyStatistics.reportMapOperation(startEvent("scratch_bonus_f000").build());
    }

    /** 打点统计：收集弹框点击 **/
    public static void trackCollectionAction(int entry) {
        LuckyStatistics.reportMapOperation(startEvent("collection_a000").setEntry(String.valueOf(entry)).build());
    }

    /** 打点统计：收集弹框关闭 **/
    public static void trackCollectionDismiss(int entry) {
        LuckyStatistics.reportMapOperation(startEvent("collection_close").setEntry(String.valueOf(entry)).build());
    }

    /** 打点统计：现金兑换结果，1 余额不足 2 已兑完 **/
    public static void trackCashRedeemResult(int result) {
        // The result code goes to entry; trackTokenRedeemResult does the same.
        LuckyStatistics.reportMapOperation(startEvent("cash_redeem_res").setEntry(String.valueOf(result)).build());
    }

    /** 打点统计：代币兑换结果，1 代币不足 2 已兑完 **/
    public static void trackTokenRedeemResult(int result) {
        LuckyStatistics.reportMapOperation(startEvent("token_redeem_res").setEntry(String.valueOf(result)).build());
    }

    /**
     * 本地推送点击统计
     */
    public static void localPushClick(String entry) {
        // The operation name is the enum constant's name() text, so renaming the constant changes
        // what is reported. The two noti push methods follow the same rule.
        LuckyStatistics.reportMapOperation(startEvent(AnalyticsEvent.PushEventType.local_push_cli.name()).setEntry(entry).build());
    }

    public static void notiPushShow(String entry) {
        LuckyStatistics.reportMapOperation(startEvent(AnalyticsEvent.PushEventType.noti_push_show.name()).setEntry(entry).build());
    }

    public static void notiPushClick(String entry) {
        LuckyStatistics.reportMapOperation(startEvent(AnalyticsEvent.PushEventType.noti_push_cli.name()).setEntry(entry).build());
    }

    /**
     * Steps each value from 1 through 8 up by one and sends every other input to 1, so repeated
     * calls cycle 1, 2, …, 9, 1. For example, 8 gives 9, while 9, 0 or -3 give 1.
     */
    public static int nextIndex(int entry) {
        int innerEntry;
        switch (entry) {
            case 1:
                innerEntry = 2;
                break;
            case 2:
                innerEntry = 3;
                break;
            case 3:
                innerEntry = 4;
                break;
            case 4:
                innerEntry = 5;
                break;
            case 5:
                innerEntry = 6;
                break;
            case 6:
                innerEntry = 7;
                break;
            case 7:
                innerEntry = 8;
                break;
            case 8:
                innerEntry = 9;
                break;
            default:
                innerEntry = 1;
        }
        return innerEntry;
    }

    /**
     * Returns the input unchanged for 1, 2, 3, 5, 7, 8, 9, 10 and 11, and returns -1 for anything
     * else, including 4, 6, 0 and 12.
     */
    public static int normalizeIndex(int entry) {
        int innerEntry;
        switch (entry) {
            case 1:
                innerEntry = 1;
                break;
            case 2:
                innerEntry = 2;
                break;
            case 3:
                innerEntry = 3;
                break;
            case 5:
                innerEntry = 5;
                break;
            case 7:
                innerEntry = 7;
                break;
            case 8:
                innerEntry = 8;
                break;
            case 9:
                innerEntry = 9;
                break;
            case 10:
                innerEntry = 10;
                break;
            case 11:
                innerEntry = 11;
                break;
            default:
                innerEntry = -1;
                break;
        }
        return innerEntry;
    }
}
