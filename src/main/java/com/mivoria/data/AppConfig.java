/*
 * Holds process-wide app settings in a lazily created singleton, most of them read from and
 * written to the default preferences from ConfigStore. Creating the instance records first-launch
 * and version activity times. It also registers a process lifecycle observer that reports each
 * foreground session's length, and a preference listener that passes teldeVex changes on to added
 * listeners. The teldeVex type saved by saveTeldeVex drives the paid-channel checks that gate
 * several features. Other members create and persist an installation id and a time zone on first
 * use, and track the open-ad interval and a one-time upload flag.
 */
package com.mivoria.data;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cs.statistic.StatisticsManager;
import com.mivoria.application.LuckyApplication;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbOpenAdConfig;
import com.mivoria.data.config.base.ConfigStore;

import app.core2.BinaryCodec;
import app.crypto.RandomBytes;

import java.util.ArrayList;
import java.util.TimeZone;

public class AppConfig {
  public interface OnTeldeVexChangeListener {
    void onChange(String teldeVex, int teldeVexType);
  }

  public static boolean isDebugEnabled() {
    return false;
  }

  public boolean isDevBuild() {
    return false;
  }

  public int getAppVersion() {
    return 200;
  }

  public boolean useTestServer() {
    return false;
  }

  private static volatile AppConfig instance;

  /**
   * Decided once per process in the constructor, before first_active_time is written, so it stays
   * true for the whole first run.
   */
  private boolean newUser;
  private ProcessLifecycleObserver lifecycleObserver;
  private final int targetSdkVersion;

  private ArrayList<OnTeldeVexChangeListener> teldeVexListeners;
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

  private AppConfig() {
    newUser = !ConfigStore.getDefaultPreferences().contains("first_active_time");
    if (newUser) {
      ConfigStore.getDefaultPreferences().edit().putLong("first_active_time", System.currentTimeMillis()).apply();
    }
    // Runs before first_version is written below, so isUpgraded still compares against the value
    // left by an earlier run.
    if (isNewUser() || isUpgraded()) {
      ConfigStore.getDefaultPreferences().edit().putLong("key_version_activetime", System.currentTimeMillis()).apply();
    }
    ConfigStore.getDefaultPreferences().edit().putInt("first_version", 11301).apply();

    lifecycleObserver = new ProcessLifecycleObserver();
    ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);

    targetSdkVersion = LuckyApplication.getContext().getApplicationInfo().targetSdkVersion;

    teldeVexListeners = new ArrayList<>();
    // Kept in a field because SharedPreferences holds registered change listeners weakly, so a
    // listener with no other reference could stop being called.
    preferenceListener = this::onPreferenceChanged;
    ConfigStore.getDefaultPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
  }

  private void onPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    // Only a change to the teldeVex key notifies. saveTeldeVex writes both keys in one apply, so
    // the type read here is the one saved with it. A change to teldeVexType alone notifies no one.
    if ("teldeVex".equals(s)) {
      for (OnTeldeVexChangeListener listener : teldeVexListeners) {
        String channel = sharedPreferences.getString("teldeVex", "unknown_teldevex");
        int type = sharedPreferences.getInt("teldeVexType", -1);
        listener.onChange(channel, type);
      }
    }
  }

  /**
   * Double-checked locking: the volatile field makes the fully built instance visible to other
   * threads, and the second null check stops two threads from both constructing it.
   */
  public static AppConfig getInstance() {
    if (instance == null) {
      synchronized (AppConfig.class) {
        if (instance == null) {
          instance = new AppConfig();
        }
      }
    }
    return instance;
  }

  public boolean hasBeenBackgrounded() {
    return lifecycleObserver.hasBeenBackgrounded();
  }

  public String getTeldeVex() {
    return ConfigStore.getDefaultPreferences().getString("teldeVex", "unknown_teldevex");
  }

  public Integer getTeldeVexType() {
    return ConfigStore.getDefaultPreferences().getInt("teldeVexType", -1);
  }

  public boolean isFromPaidChannel() {
    Integer type = getTeldeVexType();
    // getInt never yields null here, so the real test is the range: types 1 to 6 count as paid,
    // while the default -1, 0, and 7 or more do not.
    return type != null && type > 0 && type < 7;
  }

  /**
   * Collection (shards), the daily bonus card and the full feature set are for paid-channel
   * installs only.
   */
  public boolean isCollectionEnabled() {
    return isFromPaidChannel();
  }

  public boolean isDailyBonusEnabled() {
    return isFromPaidChannel();
  }

  public boolean isFullFeatureEnabled() {
    return isFromPaidChannel();
  }

  public boolean isFromPaidChannelType() {
    Integer type = getTeldeVexType();
    return type != null && type > 0 && type < 7;
  }

  public void saveTeldeVex(String teldeVex, int teldeVexType) {
    ConfigStore.getDefaultPreferences().edit().putString("teldeVex", teldeVex).putInt("teldeVexType", teldeVexType).apply();
  }

  public void addTeldeVexListener(OnTeldeVexChangeListener listener) {
    teldeVexListeners.add(listener);
  }

  public void addChangeListener(OnTeldeVexChangeListener listener) {
    addTeldeVexListener(listener);
  }

  public void removeTeldeVexListener(OnTeldeVexChangeListener listener) {
    teldeVexListeners.remove(listener);
  }

  public String getVersionString() {
    return getAppVersion() + "";
  }

  public String getUserId() {
    return StatisticsManager.getUserId(LuckyApplication.getContext());
  }

  public String getGoogleAdId() {
    return StatisticsManager.getGoogleAdID(LuckyApplication.getContext());
  }

  public boolean isNewUser() {
    return newUser;
  }

  public boolean isFirstInstall() {
    return isNewUser();
  }

  /**
   * True only when the stored first_version is below 11301. With the key absent, the default 11301
   * makes it false, and once the constructor writes 11301 it stays false for the rest of the run.
   */
  public boolean isUpgraded() {
    return 11301 > ConfigStore.getDefaultPreferences().getInt("first_version", 11301);
  }

  public long getFirstActiveTime() {
    return ConfigStore.getDefaultPreferences().getLong("first_active_time", 0);
  }

  public long getInstallTime() {
    return getFirstActiveTime();
  }

  /**
   * A stored non-empty hex string is decoded and returned. Otherwise, random bytes of
   * getUuidLength length are generated, saved as hex and returned, so later calls yield the same
   * bytes.
   */
  public byte[] getInstallationUuid() {
    byte[] result;

    String textUuid = ConfigStore.getDefaultPreferences().getString("installation_uuid", null);
    if (!TextUtils.isEmpty(textUuid)) {
      result = BinaryCodec.fromHexString(textUuid);

    } else {
      int uuidLength = getUuidLength();
      byte[] uuid = RandomBytes.generate(uuidLength);
      String hexString = BinaryCodec.toHexString(uuid);

      ConfigStore.getDefaultPreferences().edit().putString("installation_uuid", hexString).apply();
      result = uuid;
    }

    return result;
  }

  public int getUuidLength() {
    return 128;
  }

  public TimeZone getTimeZone() {
    TimeZone result;

    // The first call pins the device's default zone id; later calls return that stored zone even
    // if the device zone changes.
    String zoneId = ConfigStore.getDefaultPreferences().getString("key_app_timezone", null);
    if (TextUtils.isEmpty(zoneId)) {
      result = TimeZone.getDefault();
      ConfigStore.getDefaultPreferences().edit().putString("key_app_timezone", result.getID()).apply();
    } else {
      result = TimeZone.getTimeZone(zoneId);
    }

    return result;
  }

  /**
   * Starts from the factory default and is replaced only through setAdConfig; shouldShowOpenAd
   * reads the switch from whichever config is current.
   */
  private AbOpenAdConfig adManager = AbOpenAdConfig.FACTORY.defaultConfig();

  public AbOpenAdConfig getAdConfig() {
    return adManager;
  }

  public void setAdConfig(AbOpenAdConfig config) {
    this.adManager = config;
  }

  public boolean shouldShowOpenAd() {
    AbOpenAdConfig config = getAdConfig();
    boolean show = config.isHotOpenAdSwitchOn();

    // With no stored time the default is now, so the gap is about zero and no ad shows until a
    // time is stored. resetOpenAdTime stores 0, which makes the gap huge. Example: last shown at
    // 1,000,000 ms and now 1,150,000 ms gives 150,000 / 60,000 = 2.5 minutes, which passes when
    // the switch is on.
    long lastAdTime = ConfigStore.getDefaultPreferences().getLong("last_open_ad_showed_time", System.currentTimeMillis());
    long now = System.currentTimeMillis();
    float diffMinute = (now - lastAdTime) / 60000.f;
    // at least two minutes since the last open ad
    return show && diffMinute >= 2.0f;
  }

  public void markOpenAdShown() {
    ConfigStore.getDefaultPreferences().edit().putLong("last_open_ad_showed_time", System.currentTimeMillis()).apply();
  }

  public void resetOpenAdTime() {
    ConfigStore.getDefaultPreferences().edit().putLong("last_open_ad_showed_time", 0).apply();
  }

  public boolean hadUploadAfBuy() {
    return ConfigStore.getDefaultPreferences().getBoolean("had_upload_af_buy", false);
  }

  public void markUploadedAfBuy() {
    ConfigStore.getDefaultPreferences().edit().putBoolean("had_upload_af_buy", true).apply();
  }

  /**
   * Observes the whole process lifecycle: ON_START stamps the start of a foreground session, and
   * ON_STOP marks that the app has been backgrounded and reports that session's length.
   */
  static class ProcessLifecycleObserver implements LifecycleObserver {
    private boolean backgrounded = false;
    private long foregroundStart;

    public boolean hasBeenBackgrounded() {
      return backgrounded;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onAppForeground() {
      foregroundStart = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackground() {
      backgrounded = true;
      long time = foregroundStart;
      // elapsedRealtime is monotonic, so wall-clock changes do not affect the difference. Integer
      // division truncates: start 5,000 ms and stop 65,999 ms report 60 seconds.
      LuckyStatistics.appUseDuration((SystemClock.elapsedRealtime() - time) / 1000);
    }
  }
}
