package com.mg.dspsc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBMaterialBean;

/**
 * Material rows as the material pickers use them: look one up by id, store it with its downloaded
 * path (insert or replace under the same id).
 */
@Dao
public interface MaterialBeanDao {

    @Query("SELECT * FROM MaterialBean WHERE recordID = :id")
    LiveData<DBMaterialBean> queryById(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> update(DBMaterialBean material);
}
