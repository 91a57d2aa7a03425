package com.mivoria.analytics;

/**
 * Event names, sent as the operation field by their name(): renaming a constant renames the event.
 */
public final class AnalyticsEvent {

    private AnalyticsEvent() {
    }

    /** 推送 **/
    public enum PushEventType {
        push_switch, local_push_show, local_push_cli, noti_push_show, noti_push_cli
    }

    /** 开屏广告 **/
    public enum EventType {
        open_ad_request, open_ad_fill, open_ad_show, open_ad_cli, open_ad_close
    }

    /** 首页点击 **/
    public enum HomeAction {
        home_daily_cli, home_phone_cli
    }

    /** 浮层 **/
    public enum EventName {
        paypal_reward_show
    }

    /** 开屏奖励 **/
    public enum AnalyticsEventName {
        start_reward_show, start_reward_get, start_reward_close
    }

    /** 环境检测 **/
    public enum Category {
        if_vpn_proxy
    }
}
