package com.mg.dspsc.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.db.dao.FavoriteDao;
import com.mg.dspsc.db.dao.MaterialBeanDao;
import com.mg.dspsc.db.dao.MaterialDao;
import com.mg.dspsc.db.dao.RecordDao;
import com.mg.dspsc.db.dao.WorkInfoDao;
import com.mg.dspsc.db.entity.HistoryRecord;
import com.mg.dspsc.network.bean.DBFavoriteRecords;
import com.mg.dspsc.network.bean.DBHistoryRecords;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.DBMusicInfo;
import com.mg.dspsc.network.bean.DBWorkInfo;

import java.util.List;

/**
 * The app's Room database (schema 7; Room's generated code is DBManager_Impl). One instance for the
 * process, opened by init(Context) in BaseApplication. Writes return a ListenableFuture that runs on
 * Room's transaction executor, reads return LiveData, so both may be called from the main thread.
 */
@Database(entities = {DBFavoriteRecords.class, DBHistoryRecords.class, DBWorkInfo.class,
        DBMaterialBean.class, DBMusicInfo.class}, version = 7, exportSchema = false)
public abstract class DBManager extends RoomDatabase {

    private static final String DB_NAME = "dspsc.db";

    private static volatile DBManager instance;

    abstract WorkInfoDao getWorkInfoDao();

    abstract MaterialBeanDao getMaterialBeanDao();

    abstract FavoriteDao getFavoriteDao();

    abstract MaterialDao getMusicInfoDao();

    abstract RecordDao getRecordDao();

    public static void init(Context context) {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    // No migrations are kept: an older schema is dropped and created again at 7.
                    instance = Room.databaseBuilder(context.getApplicationContext(), DBManager.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    public static DBManager getInstance() {
        return instance;
    }

    public static WorkInfoDao getWorkInfoDb() {
        return getInstance().getWorkInfoDao();
    }

    public static MaterialBeanDao getMaterialDb() {
        return getInstance().getMaterialBeanDao();
    }

    public static RecordDao getRecordDb() {
        return getInstance().getRecordDao();
    }

    // ---- works (table WorkInfo); a work with workID 0 gets a new id, any other id is replaced ----

    public ListenableFuture<Long> saveWork(DBWorkInfo workInfo) {
        return getWorkInfoDao().insert(workInfo);
    }

    public ListenableFuture<Long> saveWorkInfo(DBWorkInfo workInfo) {
        return getWorkInfoDao().insert(workInfo);
    }

    public ListenableFuture<Long> insertWork(DBWorkInfo workInfo) {
        return getWorkInfoDao().insert(workInfo);
    }

    public ListenableFuture<Long> insertWorkInfo(DBWorkInfo workInfo) {
        return getWorkInfoDao().insert(workInfo);
    }

    public ListenableFuture<Integer> update(DBWorkInfo workInfo) {
        return getWorkInfoDao().update(workInfo);
    }

    // ---- materials (table MaterialBean) ----

    public LiveData<DBMaterialBean> queryById(int id) {
        return getMaterialBeanDao().queryById(id);
    }

    public ListenableFuture<Long> update(DBMaterialBean material) {
        return getMaterialBeanDao().update(material);
    }

    // ---- collected chat texts (table FavoriteRecords) ----

    public ListenableFuture<Long> insert(DBFavoriteRecords record) {
        return getFavoriteDao().insert(record);
    }

    // ---- saved texts (table HistoryRecords), newest first ----

    public LiveData<List<HistoryRecord>> queryLatestHistoryRecords(int count) {
        return getRecordDao().queryLatest(count);
    }

    public LiveData<List<HistoryRecord>> queryHistoryRecords(long offset, int count) {
        return getRecordDao().queryPage(offset, count);
    }

    public LiveData<HistoryRecord> queryHistoryRecord(int id) {
        return getRecordDao().queryById(id);
    }

    public ListenableFuture<Integer> deleteHistoryRecord(int id) {
        return getRecordDao().deleteById(id);
    }
}
