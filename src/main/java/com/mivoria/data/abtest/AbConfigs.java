/*
 * Holds the list of per-push-type configs that AbConfigLoader parses from the "infos" object with
 * Gson, plus a default list used when nothing usable arrives. Each PushTypeConfig getter puts a
 * fixed fallback in place of a missing or invalid field, so callers always get a value.
 */
package com.mivoria.data.abtest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @说明 下发的AB测试列表
 */
public class AbConfigs {

    @SerializedName("cfgs")
    private ArrayList<PushTypeConfig> configs;

    public AbConfigs(ArrayList<PushTypeConfig> configs) {
        this.configs = configs;
    }

    public ArrayList<PushTypeConfig> getConfigs() {
        return configs;
    }

    /**
     * Expects the JSON object that holds the "cfgs" array; Gson maps its elements to
     * PushTypeConfig and skips other keys.
     */
    public static AbConfigs parseConfigs(String resp) {
        return new Gson().fromJson(resp, AbConfigs.class);
    }

    /**
     * The default holds one entry with push type "1" and every other field null, so its getters
     * return the fallbacks 0.5, 3 and "1-2-3-4-5-6-7".
     */
    public static AbConfigs createDefault() {
        PushTypeConfig wrapper = new PushTypeConfig("1");
        ArrayList<PushTypeConfig> configs = new ArrayList<>();
        configs.add(wrapper);
        return new AbConfigs(configs);
    }

    @Override
    public String toString() {
        return "Ab1401Configs{" +
                "cfgs=" + configs +
                '}';
    }

    public static class PushTypeConfig {

        @SerializedName("push_type")
        private String pushType; //已读推送节点
        @SerializedName("noti_intervals")
        private Float notiIntervals; // 同一节点的第一条未读推送间隔
        @SerializedName("noti_times")
        private Integer notiTimes; // 同一节点单日单个用户的推送上限
        @SerializedName("noti_push")
        private String notiPush; // 已读推送进行开关控制的策略配置

        public PushTypeConfig(String pushType) {
            this.pushType = pushType;
        }

        public String getPushType() {
            return pushType;
        }

        public Float getNotiIntervals() {
            // A missing or negative value falls back to 0.5, while zero is kept.
            if(notiIntervals != null && notiIntervals >= 0) {
                return notiIntervals;
            }
            return 0.5f;
        }

        public Integer getNotiTimes() {
            // A missing or negative value falls back to 3, while zero is kept.
            if(notiTimes != null && notiTimes >= 0) {
                return notiTimes;
            }
            return 3;
        }

        public String getNotiPush() {
            // A null or empty string falls back to the fixed default.
            if(!TextUtils.isEmpty(notiPush)) {
                return notiPush;
            }
            return "1-2-3-4-5-6-7";
        }

        @Override
        public String toString() {
            return "PushTypeWrapper{" +
                    "pushType='" + pushType + '\'' +
                    ", notiIntervals=" + notiIntervals +
                    ", notiTimes=" + notiTimes +
                    ", notiPush='" + notiPush + '\'' +
                    '}';
        }
    }
}
