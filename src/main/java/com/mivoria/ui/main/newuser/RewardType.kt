/*
 * Entry points for the new-user reward dialog, logged as analytics values 1 and 2.
 */
package com.mivoria.ui.main.newuser

enum class RewardType { FIRST_OPEN, FROM_FLOAT_ENTRANCE }
