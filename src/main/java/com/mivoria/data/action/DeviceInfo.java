/*
 * Bundles locale, network, build, app and SDK details into a JSON model whose field names follow
 * the SerializedName keys. create fills every field at call time from the platform APIs and app
 * config, so each call reflects the current locale, network and time zone.
 */
package com.mivoria.data.action;

import android.content.Context;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.google.gson.annotations.SerializedName;
import com.mivoria.data.AppConfig;
import com.mivoria.data.config3.CtrlConfig;

import app.core2.ArrayUtils;
import app.core2.JsonModel;
import app.core2.NetworkUtils;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo extends JsonModel {

    @SerializedName(value = "did")
    private String deviceId;

    @SerializedName("lang")
    private String language;

    @SerializedName(value = "country")
    private String country;

    @SerializedName("country_from_sim")
    private String countryFromSim;

    @SerializedName("net_type")
    private String netType;

    @SerializedName(value = "channel")
    private String channel;

    @SerializedName(value = "phone_model")
    private String phoneModel;

    @SerializedName(value = "app_version_number")
    private int appVersionNumber;

    @SerializedName(value = "system_version_name")
    private String systemVersionName;

    @SerializedName(value = "cpu_abi")
    private String cpuAbi;

    @SerializedName(value = "sdk_version_number")
    private int sdkVersionNumber;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("time_zone")
    private String timeZone;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("sdk_version_name")
    private String sdkVersionName;

    public static DeviceInfo create(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();

        // The country is upper-cased, and an empty locale country becomes "CN", so the field is
        // never an empty string.
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (country.isEmpty()) {
            country = "CN";
        }

        deviceInfo.deviceId = CtrlConfig.getInstance().getServerDid();
        deviceInfo.language = Locale.getDefault().getLanguage().toLowerCase();
        deviceInfo.country = country;
        deviceInfo.countryFromSim = NetworkUtils.getSimCountry(context);
        deviceInfo.netType = NetworkUtils.getNetType(context);
        // The channel holds the app version from AppConfig as a string, not a store or channel
        // name.
        deviceInfo.channel = String.valueOf(AppConfig.getInstance().getAppVersion());
        deviceInfo.phoneModel = Build.MODEL;
        deviceInfo.appVersionNumber = AppUtils.getAppVersionCode(context.getApplicationContext());
        deviceInfo.systemVersionName = Build.VERSION.RELEASE;
        deviceInfo.cpuAbi = Build.CPU_ABI;
        deviceInfo.sdkVersionNumber = parseSdkVersionNumber();
        Integer teldeVexType = AppConfig.getInstance().getTeldeVexType();
        // Left null when AppConfig has no type, so the value is null rather than "null".
        deviceInfo.userType = teldeVexType != null ? teldeVexType.toString() : null;
        // The short name is taken with daylight=true, so the daylight-time abbreviation is used
        // whether or not daylight time is in effect now.
        deviceInfo.timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        deviceInfo.packageName = context.getPackageName();
        deviceInfo.sdkVersionName = "1.13.1";

        return deviceInfo;
    }

    /**
     * Packs major, minor and patch into one int as major*1000 + minor*10 + patch; "1.13.1" gives
     * 1000 + 130 + 1 = 1131. The patch part is parsed with a default of 0. Any string with fewer
     * than 2 or more than 3 parts throws IllegalStateException.
     */
    private static int parseSdkVersionNumber() {
        String[] versions = "1.13.1".split("\\.");
        int length = ArrayUtils.length(versions);
        if (2 <= length && length <= 3) {
            return 0 + 1000 * ArrayUtils.parseInt(versions[0]) + 10 * ArrayUtils.parseInt(versions[1])
                    + ArrayUtils.parseIntOrDefault(ArrayUtils.elementAt(versions, 2), 0);
        }
        throw new IllegalStateException();
    }
}
