/*
 * Reads and writes the buddy list as ItemRecord objects: bulk insert, update, clear and read.
 */
package com.mivoria.data.db.dao;

import com.mivoria.data.db.model.ItemRecord;

import java.util.List;

public interface BuddyDao {

    void insertAll(List<ItemRecord> buddy);

    int update(ItemRecord buddy);

    void deleteAll();

    List<ItemRecord> getAll();
}
