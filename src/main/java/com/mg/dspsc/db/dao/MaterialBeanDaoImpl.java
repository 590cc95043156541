/*
 * Hand-written Room DAO for the MaterialBean table. update() stores a whole bean with INSERT OR
 * REPLACE inside a transaction and resolves a ListenableFuture with the row id. queryById()
 * returns LiveData that the invalidation tracker re-runs whenever MaterialBean changes, emitting
 * the first matching row or null. Both paths share the column mapping: bind() writes the bean's
 * fields into 21 placeholders, and readMaterial() reads them back by column name.
 */
package com.mg.dspsc.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBMaterialBean;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the MaterialBean table for the material pickers, written in the shape of the
 * generated MaterialDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialBeanDaoImpl implements MaterialBeanDao {
  private final RoomDatabase __db;

  // Created once in the constructor and reused for every update() call.
  private final EntityInsertionAdapter<DBMaterialBean> __insertionAdapterOfDBMaterialBean;

  public MaterialBeanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBMaterialBean = new EntityInsertionAdapter<DBMaterialBean>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholder order must match the bind indexes below, 1 to 21;
        // adding a column means updating this SQL, bind() and readMaterial() together.
        return "INSERT OR REPLACE INTO `MaterialBean` (`recordID`,`type`,`title`,`videourl`,`corverurl`,`duration`,`sampleurl`,`fontsize`,`timeStamp`,`localPath`,`name`,`work_path`,`template_url`,`video_num`,`cover_url`,`video_size`,`specs`,`sort_no`,`valid`,`appid`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBMaterialBean value) {
        // The bean's id goes into recordID; an id of 0 becomes NULL through nullif, so the bean
        // gets a new row instead of replacing one.
        statement.bindLong(1, value.id);
        // Each String column follows the same pattern: a null field binds SQL NULL, and any other
        // value binds as text.
        if (value.type == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.type);
        }
        if (value.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.title);
        }
        if (value.videoURL == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.videoURL);
        }
        if (value.corverurl == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.corverurl);
        }
        if (value.duration == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.duration);
        }
        if (value.sampleurl == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.sampleurl);
        }
        if (value.fontsize == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.fontsize);
        }
        // timeStamp is bound directly, with no null branch.
        statement.bindLong(9, value.timeStamp);
        if (value.localPath == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.localPath);
        }
        if (value.name == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.name);
        }
        if (value.work_path == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.work_path);
        }
        if (value.template_url == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.template_url);
        }
        if (value.video_num == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.video_num);
        }
        if (value.cover_url == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.cover_url);
        }
        if (value.video_size == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.video_size);
        }
        if (value.specs == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.specs);
        }
        if (value.sort_no == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.sort_no);
        }
        if (value.valid == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.valid);
        }
        if (value.appid == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.appid);
        }
        if (value.note == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.note);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Emits null when no row has this id.
  @Override
  public LiveData<DBMaterialBean> queryById(final long id) {
    // The SQL text is the same as the @Query on MaterialBeanDao.queryById, with the :id parameter
    // turned into a positional placeholder.
    final String _sql = "SELECT * FROM MaterialBean WHERE recordID = ?";
    // The pooled query is kept for the life of the LiveData, because the callable re-runs it on
    // each invalidation; it is released only in finalize() below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // Observing the MaterialBean table means any write to it, including update() here, triggers a
    // fresh query. The false argument means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<DBMaterialBean>() {
      @Override
      public DBMaterialBean call() throws Exception {
        // No cancellation signal is passed, so a running query is not cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is read, even if several rows were to match.
          if (_cursor.moveToFirst()) {
            return readMaterial(_cursor);
          }
          return null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  // Stores the whole bean under its id (a material fetched from the server is not in the table
  // until its first download is stored here). Resolves to the row id.
  @Override
  public ListenableFuture<Long> update(final DBMaterialBean material) {
    // The true argument runs the insert on Room's transaction executor, off the caller's thread.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // A failing insert skips setTransactionSuccessful, so endTransaction rolls back and the
        // future fails with the exception.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDBMaterialBean.insertAndReturnId(material);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Maps the cursor's current row to a new bean. Columns are looked up by name, so the order of
  // columns in the result does not matter. Any missing column throws an IllegalArgumentException
  // from getColumnIndexOrThrow.
  private static DBMaterialBean readMaterial(Cursor _cursor) {
    final DBMaterialBean _item = new DBMaterialBean();
    // recordID is read back into id, mirroring bind(), which writes id into recordID.
    _item.id = _cursor.getInt(_cursor.getColumnIndexOrThrow("recordID"));
    final int _indexType = _cursor.getColumnIndexOrThrow("type");
    // isNull is checked first so that a NULL column becomes a Java null field; every String column
    // below uses the same pattern.
    _item.type = _cursor.isNull(_indexType) ? null : _cursor.getString(_indexType);
    final int _indexTitle = _cursor.getColumnIndexOrThrow("title");
    _item.title = _cursor.isNull(_indexTitle) ? null : _cursor.getString(_indexTitle);
    final int _indexVideoURL = _cursor.getColumnIndexOrThrow("videourl");
    _item.videoURL = _cursor.isNull(_indexVideoURL) ? null : _cursor.getString(_indexVideoURL);
    final int _indexCorverurl = _cursor.getColumnIndexOrThrow("corverurl");
    _item.corverurl = _cursor.isNull(_indexCorverurl) ? null : _cursor.getString(_indexCorverurl);
    final int _indexDuration = _cursor.getColumnIndexOrThrow("duration");
    _item.duration = _cursor.isNull(_indexDuration) ? null : _cursor.getString(_indexDuration);
    final int _indexSampleurl = _cursor.getColumnIndexOrThrow("sampleurl");
    _item.sampleurl = _cursor.isNull(_indexSampleurl) ? null : _cursor.getString(_indexSampleurl);
    final int _indexFontsize = _cursor.getColumnIndexOrThrow("fontsize");
    _item.fontsize = _cursor.isNull(_indexFontsize) ? null : _cursor.getString(_indexFontsize);
    // timeStamp is read without a null check, matching the unconditional bind in the insert
    // adapter.
    _item.timeStamp = _cursor.getLong(_cursor.getColumnIndexOrThrow("timeStamp"));
    final int _indexLocalPath = _cursor.getColumnIndexOrThrow("localPath");
    _item.localPath = _cursor.isNull(_indexLocalPath) ? null : _cursor.getString(_indexLocalPath);
    final int _indexName = _cursor.getColumnIndexOrThrow("name");
    _item.name = _cursor.isNull(_indexName) ? null : _cursor.getString(_indexName);
    final int _indexWork_path = _cursor.getColumnIndexOrThrow("work_path");
    _item.work_path = _cursor.isNull(_indexWork_path) ? null : _cursor.getString(_indexWork_path);
    final int _indexTemplate_url = _cursor.getColumnIndexOrThrow("template_url");
    _item.template_url = _cursor.isNull(_indexTemplate_url) ? null : _cursor.getString(_indexTemplate_url);
    final int _indexVideo_num = _cursor.getColumnIndexOrThrow("video_num");
    _item.video_num = _cursor.isNull(_indexVideo_num) ? null : _cursor.getString(_indexVideo_num);
    final int _indexCover_url = _cursor.getColumnIndexOrThrow("cover_url");
    _item.cover_url = _cursor.isNull(_indexCover_url) ? null : _cursor.getString(_indexCover_url);
    final int _indexVideo_size = _cursor.getColumnIndexOrThrow("video_size");
    _item.video_size = _cursor.isNull(_indexVideo_size) ? null : _cursor.getString(_indexVideo_size);
    final int _indexSpecs = _cursor.getColumnIndexOrThrow("specs");
    _item.specs = _cursor.isNull(_indexSpecs) ? null : _cursor.getString(_indexSpecs);
    final int _indexSort_no = _cursor.getColumnIndexOrThrow("sort_no");
    _item.sort_no = _cursor.isNull(_indexSort_no) ? null : _cursor.getString(_indexSort_no);
    final int _indexValid = _cursor.getColumnIndexOrThrow("valid");
    _item.valid = _cursor.isNull(_indexValid) ? null : _cursor.getString(_indexValid);
    final int _indexAppid = _cursor.getColumnIndexOrThrow("appid");
    _item.appid = _cursor.isNull(_indexAppid) ? null : _cursor.getString(_indexAppid);
    final int _indexNote = _cursor.getColumnIndexOrThrow("note");
    _item.note = _cursor.isNull(_indexNote) ? null : _cursor.getString(_indexNote);
    return _item;
  }
}
