/*
 * Fetches the A/B settings from the server, caches them in memory and in the "abtestCache"
 * preferences, and serves them through getSettings. The singleton's constructor registers a
 * network listener and a repeating alarm, and both call fetchAb, so a refresh is tried at
 * start-up, on connect and every 8 hours. fetchAb gates requests by network state, by the time of
 * the last saved result and by the time of the last attempt. It allows one request in flight
 * through pendingRequest. A good response is parsed by parseAb and stored by saveSettings, whose
 * timestamp feeds the next gate.
 */
package com.mivoria.data.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.AbBean;
import com.cs.bd.ad.abtest.AbRequestHandler;
import com.cs.bd.ad.params.ClientParamsStore;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.NetUtil;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AppConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.util.AlarmHelper;
import com.mivoria.util.LuckyLog;

import adkit.base.receiver.NetworkListener;
import app.core2.JsonUtils;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbConfigManager2 {

    // 8小时以内获取过的abParam
    private static final long CACHE_DURATION = TimeUnit.HOURS.toMillis(8);
    // 一定要控制请求频率大于1分钟
    private static final long MIN_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(1);

    // 上次发起请求的时间（毫秒）
    private long lastRequestTime;
    /**
     * Non-null while a request is in flight; fetchAb starts a new request only when this is null,
     * and the listener callbacks set it back to null.
     */
    private volatile AbRequestHandler pendingRequest;

    /**
     * In-memory copy of the settings, set by saveSettings after a fetch or loaded lazily from
     * preferences by getSettings.
     */
    private volatile AbSettings settings;
    private SharedPreferences prefs;

    /**
     * Keeps scheduleAlarm from registering the repeating alarm more than once per instance.
     */
    private boolean alarmScheduled;

    private static transient AbConfigManager2 instance;
    /**
     * Double-checked lazy creation; the first call also registers the listener and alarm and tries
     * a fetch through the constructor.
     */
    public static AbConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (AbConfigManager2.class) {
                if (instance == null) {
                    instance = new AbConfigManager2();
                }
            }
        }
        return instance;
    }

    /**
     * prefs must be assigned before scheduleAlarm, which reads the saved timestamp and calls
     * fetchAb.
     */
    private AbConfigManager2() {
        this.prefs = ConfigStore.getPreferences("abtestCache");
        scheduleAlarm();
    }

    private void scheduleAlarm() {
        LuckyLog.debug("AbConfig", "initAbConfigAlarm: ");
        // Each time the network becomes available this calls fetchAb(false), so the 8-hour and
        // 1-minute gates still apply.
        NetworkListener listener = new NetworkListener() {
            @Override
            public void onNetworkChanged(Context ctx, boolean available) {
                super.onNetworkChanged(ctx, available);
                if (available) {
                    // 设备联网后执行
                    getInstance().fetchAb(false);
                }
            }
        };
        listener.register(LuckyApplication.getContext());

        // With no saved result the default -1 makes the elapsed time larger than the interval, so
        // the first alarm waits a full 8 hours.
        long lastSavedTimestamp = getSavedTimestamp();
        long now = System.currentTimeMillis();
        long last = now - lastSavedTimestamp;
        long delayTime; // 第一次预备执行闹钟托管
        final long intervalTime = CACHE_DURATION;

        // Both branches try a fetch now, which fetchAb drops if the cache is still fresh; only the
        // first alarm delay differs. Example: a result saved 3 hours ago gives last = 3h and
        // delayTime = 8h - 3h = 5h, so the alarm first fires when the cache expires.
        if (last > intervalTime) {
            fetchAb(false);
            delayTime = intervalTime;
        } else {
            fetchAb(false);
            delayTime = intervalTime - last;
        }

        LuckyLog.info("AbConfig", "请求时机：上次：" + lastSavedTimestamp + ",当前：" + now + "，间隔：" + last);
        if(!alarmScheduled) {
            LuckyLog.info("AbConfig","闹钟初始化操作");
            // Alarm id 17 repeats every 8 hours after the first delay, and the callback checks the
            // same id before fetching.
            AlarmHelper.getLuckyDogAlarm(LuckyApplication.getContext())
                    .alarmRepeat(17,
                            // 第一次预备执行闹钟托管
                            delayTime,
                            // 闹钟重复间隔
                            intervalTime,
                            true,
                            new CustomAlarm.OnAlarmListener() {
                                @Override
                                public void onAlarm(int alarmId) {
                                    if (alarmId == 17) {
                                        // AB更新请求
                                        fetchAb(false);
                                    }
                                }
                            }
                    );
            alarmScheduled = true;
        }
    }

    private long getSavedTimestamp() {
        return prefs.getLong("saved_timestamp", -1L);
    }

    /**
     * ignoreCheck skips only the two time gates; the network check and the single-request check
     * still apply.
     */
    public void fetchAb(boolean ignoreCheck) {
        Context ctx = LuckyApplication.getContext();
        final boolean yes = NetUtil.isNetWorkAvailable(ctx);
        if (!yes) {
            LuckyLog.debug("AbConfig", "prepare: 当前网络状态不良，不发起ab请求");
            return;
        }

        long now = System.currentTimeMillis();
        long lastSavedTimestamp = getSavedTimestamp();
        //如果当前数据刚刚更新过，不做请求
        if (!ignoreCheck) {
            // Measured from the last saved success, not the last attempt. Example: a result saved
            // 7 hours ago gives span1 = 7h, below 8h, so nothing is sent.
            final long span1 = now - lastSavedTimestamp;
            if (span1 < CACHE_DURATION) {
                LuckyLog.debug("AbConfig", "prepare: 距离上次成功请求未超过8个小时，屏蔽请求");
                return;
            }

            // lastRequestTime is set for every request sent, so failed attempts are also held to
            // one per minute.
            final long span2 = now - lastRequestTime;
            if (span2 < MIN_REQUEST_INTERVAL) {
                LuckyLog.debug("AbConfig", "prepare: 距离上次请求未超过1分钟，屏蔽频繁的请求");
                return;
            }
        }

        // The pendingRequest check and its assignment share the manager's lock, so two callers
        // cannot both start a request.
        synchronized (this) {
            if (pendingRequest == null) {
                LuckyLog.debug("AbConfig", "prepare: 发起 Ab 请求");
                lastRequestTime = now;
                pendingRequest = new AbRequest(ctx, String.valueOf(885), new AbTestListener() {
                    @Override
                    public void onFinish(String bid, AbBean result) {
                        synchronized (this) {
                            super.onFinish(bid, result);
                            // Only a body that parses to a JSON object with status 200 takes the
                            // success path below; any other body only reaches the log line.
                            final JSONObject json = JsonUtils.toJsonObject(result.getJsonStr());
                            // Only status 200 counts as success. Any other body is routed to
                            // onException, which also clears pendingRequest.
                            if (json != null
                                    && json.optInt("status", -1) == 200) {
                                LuckyLog.debug("AbConfig", "onFinish: 成功获取 ab：", bid, " jsonStr=", result.getJsonStr());
                                // A null parse result leaves the cached settings and the timestamp
                                // unchanged, so the 8-hour gate does not restart.
                                AbSettings cache = AbConfigManager2.this.parseAb(json);
                                if (cache != null) {
                                    AbConfigManager2.this.saveSettings(cache);
                                }
                                pendingRequest = null;
                                return;
                            }
                            LuckyLog.debug("AbConfig", "onFinish: 下发的 jsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：", result.getJsonStr());
                        }
                    }

                    @Override
                    public void onException(String bid, int reason) {
                        synchronized (this) {
                            super.onException(bid, reason);
                            LuckyLog.debug("AbConfig", "onException: 请求ab发生异常:bid = " + bid + ", reason=" + reason);
                            pendingRequest = null;
                        }
                    }
                }){
                    // Adds "user_from" from the user type the ad SDK keeps, or from the buy channel type
                    // when that value is empty. The key is omitted when both are empty.
                    @Override
                    protected Map<String, String> buildParams() {
                        String networkSrc = ClientParamsStore.getInstance(LuckyApplication.getContext()).getTeldeVexType();
                        if (TextUtils.isEmpty(networkSrc)) {
                            Integer priority = AppConfig.getInstance().getTeldeVexType();
                            if (priority != null) {
                                networkSrc = priority.toString();
                            }
                        }
                        Map<String, String> addParams = super.buildParams();
                        if(!TextUtils.isEmpty(networkSrc)) {
                            addParams.put("user_from",networkSrc);
                        }
                        return addParams;
                    }

                };
                pendingRequest.request();
            } else {
                LuckyLog.debug("AbConfig", "prepare: 当前正在请求ab，忽略此次操作");
            }

        }
    }

    /**
     * Walks "datas", then "infos", then "cfgs" and deserializes only the first element of cfgs
     * into AbSettings. It returns null if a level is missing, cfgs is empty, or deserialization
     * throws.
     */
    private AbSettings parseAb(JSONObject json) {
        try {
            if (json != null) {
                LuckyLog.debug("AbConfig", "json = " + json.toString());
                final JSONObject datas = json.optJSONObject("datas");
                final JSONObject infos = datas != null ? datas.optJSONObject("infos") : null;
                final JSONArray cfgs = infos != null ? infos.optJSONArray("cfgs") : null;
                final JSONObject first = cfgs != null ? cfgs.optJSONObject(0) : null;
                return first != null ? JsonUtils.fromJson(first, AbSettings.class) : null;
            }
        } catch (Throwable e) {
            LuckyLog.debug("AbConfig", "parseAB: 解析参数时抛出异常：" + e);
        }
        return null;
    }

    /**
     * Updates the in-memory copy first, then writes the text and the current time, with apply()
     * writing to disk asynchronously. saved_timestamp feeds the 8-hour gate in fetchAb and
     * scheduleAlarm, and getSettings reads cfg_json back.
     */
    private void saveSettings(AbSettings abP) {
        synchronized (this) {
            LuckyLog.debug("AbConfig", "saveProperties: 服务器更新了 Ab");
            settings = abP;
        }

        this.prefs.edit()
                .putString("cfg_json", abP.toString())
                .putLong("saved_timestamp", System.currentTimeMillis())
                .apply();
    }

    public AbProperties getProperties() {
        return new AbProperties();
    }

    /**
     * Loads from cfg_json on first use only when no fetch has stored settings yet.
     */
    public AbSettings getSettings() {
        if (settings == null) {
            synchronized (AbConfigManager2.class) {
                if (settings == null) {
                    String jsonStr = prefs.getString("cfg_json", null);
                    LuckyLog.debug("AbConfig", "getProperties: 读取的 Ab json Str = ", jsonStr);
                    try {
                        // requireNonNull turns a missing cfg_json into an exception, so a missing
                        // or unparsable value falls through to the empty AbSettings below. After
                        // that settings is non-null and the preferences are not read again.
                        settings = JsonUtils.fromJson(Objects.requireNonNull(jsonStr), AbSettings.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LuckyLog.debugWithThrowable("AbConfig", "getProperties: ", e);
                        settings = new AbSettings(); // 这是用于兜底的空 ab 对象
                    }
                    LuckyLog.debug("AbConfig", "getProperties: 执行反序列化成功,abP = ", settings);
                }
            }
        }
        return settings;
    }

}
