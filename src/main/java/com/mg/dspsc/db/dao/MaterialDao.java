/*
 * Room DAO for MaterialBean, with LiveData reads (all rows, by id, newest pages) and
 * ListenableFuture writes (replace-insert, update, delete).
 */
package com.mg.dspsc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBMaterialBean;

import java.util.List;

/**
 * Material DAO implemented by the generated MaterialDaoImpl.
 */
@Dao
public interface MaterialDao {

    @Query("select * from MaterialBean")
    LiveData<List<DBMaterialBean>> getAllMaterials();

    /**
     * Counts exact matches in the HistoryRecords table, not in MaterialBean; it is the same query
     * as RecordDao.countByRecord.
     */
    @Query("SELECT COUNT(*) FROM HistoryRecords WHERE record = :record")
    ListenableFuture<Integer> countByRecord(String record);

    @Query("select  * from MaterialBean where recordID = :id")
    LiveData<DBMaterialBean> getMaterialById(long id);

    /**
     * Newest first by timeStamp.
     */
    @Query("select  * from MaterialBean order by timeStamp desc limit :limit")
    LiveData<List<DBMaterialBean>> getRecentMaterials(long limit);

    /**
     * Example: offset 20 and limit 10 return the 21st to the 30th newest rows.
     */
    @Query("select  * from MaterialBean order by timeStamp desc limit :limit offset :offset")
    LiveData<List<DBMaterialBean>> getMaterialsPaged(long offset, long limit);

    /**
     * SQLite's "LIMIT a, b" form takes the offset first, so this returns the same rows as
     * getMaterialsPaged(offset, count).
     */
    @Query("select  * from MaterialBean order by timeStamp desc limit :offset, :count")
    LiveData<List<DBMaterialBean>> getMaterialsInRange(long offset, long count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insertMaterial(DBMaterialBean material);

    @Query("delete from MaterialBean where recordID = :id")
    ListenableFuture<Integer> deleteById(long id);

    /**
     * Matches the row by primary key and resolves to the number of rows changed, which is 0 if
     * none matched.
     */
    @Update
    ListenableFuture<Integer> updateMaterial(DBMaterialBean material);

    @Delete
    ListenableFuture<Integer> deleteMaterial(DBMaterialBean material);
}
