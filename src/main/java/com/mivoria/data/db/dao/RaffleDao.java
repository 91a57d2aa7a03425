/*
 * Stores, deletes and looks up raffle_info rows as TimerRecord objects.
 */
package com.mivoria.data.db.dao;

import com.mivoria.data.db.model.TimerRecord;

public interface RaffleDao {

    void insertAll(TimerRecord... raffles);

    void delete(TimerRecord raffle);

    TimerRecord findById(int id);
}
