/*
 * Room DAO for HistoryRecords. Reads return LiveData and writes return a ListenableFuture.
 */
package com.mg.dspsc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.db.entity.HistoryRecord;
import com.mg.dspsc.network.bean.DBHistoryRecords;

import java.util.List;

/**
 * Saved texts (table HistoryRecords): duplicate check and insert from the result screens, pages of
 * the history screen, delete by id.
 */
@Dao
public interface RecordDao {

    /**
     * Exact text match; the result is used as a duplicate count before an insert.
     */
    @Query("SELECT COUNT(*) FROM HistoryRecords WHERE record = :record")
    ListenableFuture<Integer> countByRecord(String record);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insert(DBHistoryRecords record);

    /**
     * Rows with the same timeStamp fall back to the higher recordID first, so the order is stable.
     */
    @Query("SELECT * FROM HistoryRecords ORDER BY timeStamp DESC, recordID DESC LIMIT :limit")
    LiveData<List<HistoryRecord>> queryLatest(long limit);

    /**
     * Example: offset 20 and limit 10 give the 21st to the 30th newest records.
     */
    @Query("SELECT * FROM HistoryRecords ORDER BY timeStamp DESC, recordID DESC LIMIT :limit OFFSET :offset")
    LiveData<List<HistoryRecord>> queryPage(long offset, long limit);

    @Query("SELECT * FROM HistoryRecords WHERE recordID = :id")
    LiveData<HistoryRecord> queryById(long id);

    /**
     * Resolves to the number of rows deleted, which is 0 when the id is absent.
     */
    @Query("DELETE FROM HistoryRecords WHERE recordID = :id")
    ListenableFuture<Integer> deleteById(long id);
}
