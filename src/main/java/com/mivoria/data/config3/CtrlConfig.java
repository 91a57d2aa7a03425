/*
 * Process-wide singleton over the "ctrlConfig" preferences. It keeps a generated device id and a
 * currency symbol in the plain store, and keeps sync, rating and show-count values in the view
 * returned by getEncryptedPrefs(). getInstance creates it lazily with double-checked locking on
 * the volatile field, so the BaseConfig key setup runs once.
 */
package com.mivoria.data.config3;

import android.text.TextUtils;

import com.cs.statistic.StatisticsManager;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.config.base.BaseConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.util.LuckyLog;

public class CtrlConfig extends BaseConfig {
	private static volatile CtrlConfig instance;

	private CtrlConfig() {
		super(ConfigStore.createConfig("ctrlConfig"));
	}

	public static CtrlConfig getInstance() {
		if (instance == null) {
			synchronized (CtrlConfig.class) {
				if (instance == null) {
					instance = new CtrlConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取服务器端恒唯一的基于设备标识（did）<br>
	 * 混淆因素：用户标识（userId）、机器时间（{@link System#currentTimeMillis()}）
	 */
	public String getServerDid() {
		// The first read takes no lock; only an empty or missing value enters the lock, where it
		// is read again so two racing callers do not each generate and store a different id.
		String did = getStore().getString("server_did", null);

		if (TextUtils.isEmpty(did)) {
			synchronized (this) {
				did = getStore().getString("server_did", null);
				if (TextUtils.isEmpty(did)) {
					// The id is the statistics user id plus the current time, e.g. user "abc" at
					// 1700000000000 ms gives "abc_1700000000000"; once stored, later calls return
					// it unchanged.
					did = StatisticsManager.getUserId(LuckyApplication.getContext())

							+ "_"

							+ System.currentTimeMillis();

					getStore().putString("server_did", did);
				}
			}
		}

		LuckyLog.debug("CtrlConfig", "getServerDid: 当前使用服务器 did = ", did);

		return did;
	}

	/** 获取服务端配置的货币符号 */
	public String getCurrencySymbol() {
		// Returns null until setCurrencySymbol has stored a value.
		return getStore().getString("server_currency_symbol", null);
	}

	/** 设置服务端配置的货币符号 */
	public void setCurrencySymbol(String value) {
		getStore().putString("server_currency_symbol", value);
	}

	/** 是否同步过 */
	public boolean isOnceSynced() {

		// Reads false until markOnceSynced has written true.
		return getStore().getEncryptedPrefs().getBoolean("is_once_synced", false);

	}

	public void markOnceSynced() {
		getStore().getEncryptedPrefs().putBoolean("is_once_synced", true);
	}

	/** 标识：已经评分 */
	public void markScoreGiven() {
		getStore().getEncryptedPrefs().putBoolean("key_has_score", true);
	}

	/** 记录评分关闭时间 */
	public void setScoreCloseTime(long value) {
		getStore().getEncryptedPrefs().putLong("key_score_close_time", value);
	}

	public long getRewardShowTimes() {
		return getStore().getEncryptedPrefs().getLong("key_reward_show_times", 0);
	}

	public void incrementRewardShowTimes() {
		// Reads the current value and writes it back plus one: a stored 4 becomes 5, and a missing
		// key (default 0) becomes 1.
		getStore().getEncryptedPrefs().putLong("key_reward_show_times", getRewardShowTimes() + 1);
	}

	public long getBringShowTimes() {
		return getStore().getEncryptedPrefs().getLong("key_bring_show_times", 0);
	}

	public void setBringShowTimes(long value) {
		getStore().getEncryptedPrefs().putLong("key_bring_show_times", value);
	}

}
