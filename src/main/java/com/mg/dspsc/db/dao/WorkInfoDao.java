/*
 * Room DAO for the WorkInfo table. It offers a replace-on-conflict insert, an update by primary
 * key, and a per-user LiveData list of works, newest first by timeStamp.
 */
package com.mg.dspsc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBWorkInfo;

import java.util.List;

/**
 * Locally composed works (table WorkInfo).
 */
@Dao
public interface WorkInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insert(DBWorkInfo workInfo);

    @Update
    ListenableFuture<Integer> update(DBWorkInfo workInfo);

    @Query("SELECT * FROM WorkInfo WHERE userId = :userId ORDER BY timeStamp DESC")
    LiveData<List<DBWorkInfo>> queryByUser(String userId);
}
