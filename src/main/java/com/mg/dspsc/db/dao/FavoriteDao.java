/*
 * Room DAO for the FavoriteRecords table, with one insert that replaces a conflicting row and
 * resolves asynchronously.
 */
package com.mg.dspsc.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBFavoriteRecords;

/**
 * Collected chat texts (table FavoriteRecords).
 */
@Dao
public interface FavoriteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insert(DBFavoriteRecords record);
}
