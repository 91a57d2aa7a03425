/*
 * Groups two typed DataStore preferences keys, one boolean and one int. Each key's type fixes the
 * value type that is read and written under its name.
 */
package com.mivoria.data.game

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey

object GamePreferenceKeys {

    /**
     * 第一次玩一笔游戏的钥匙
     */
    val isFirstPlayOnePenGameKey = booleanPreferencesKey("is_first_play_one_pen_game")

    /**
     * 当前通关关卡数
     */
    val currentPassedLevelKey = intPreferencesKey("current_passed_level")
}
