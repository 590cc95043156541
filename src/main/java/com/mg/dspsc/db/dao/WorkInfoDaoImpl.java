/*
 * Maps DBWorkInfo objects to and from rows of the WorkInfo table for the WorkInfoDao interface.
 * The constructor builds two statement adapters that share one column binder, bindColumns, so the
 * insert and the update put the same 34 values in the same positions, and the update adds the key
 * as a 35th. insert and update wrap their adapter call in a transaction inside a future.
 * queryByUser builds its statement once and gives the database's invalidation tracker a Callable
 * that turns each row back into a new DBWorkInfo, reading columns by name.
 */
package com.mg.dspsc.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBWorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the WorkInfo table, written in the shape of the generated MaterialDaoImpl. The read
 * returns LiveData that re-queries when the table changes; writes return a ListenableFuture that
 * runs on the database's transaction executor, each in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkInfoDaoImpl implements WorkInfoDao {
  // The database every statement and transaction runs on; its invalidation tracker also drives the
  // LiveData from queryByUser.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBWorkInfo> __insertionAdapterOfDBWorkInfo;

  private final EntityDeletionOrUpdateAdapter<DBWorkInfo> __updateAdapterOfDBWorkInfo;

  // The constructor only creates the two adapters; no SQL runs until the first insert or update.
  public WorkInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter takes its statement text from createQuery and each row's values from
    // bind.
    this.__insertionAdapterOfDBWorkInfo = new EntityInsertionAdapter<DBWorkInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0): a work with workID 0 gets a new id; any other id replaces that row.
        return "INSERT OR REPLACE INTO `WorkInfo` (`workID`,`timeStamp`,`field`,`keyField`,`imagesUrl`,`imageLocal`,`videoLocal`,`mp3Url`,`srtUrl`,`txt`,`mainIdea`,`title`,`userId`,`status`,`imageSavePath`,`ttsSavePath`,`anchorId`,`anchorName`,`anchorSpeed`,`anchorVolume`,`bgmPath`,`bgmVolume`,`videoRatio`,`resolution`,`videoSubtitle`,`videoSubtitlePosition`,`videoSubtitleColor`,`videoSubtitleSize`,`mp4CachePath`,`mp4ExportPath`,`frameRate`,`type`,`error`,`bgmTemplate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBWorkInfo value) {
        // Position 1 receives workID, which nullif turns into NULL when it is 0. Example: workID 0
        // makes SQLite assign a new row id, while workID 12 replaces the row with id 12.
        bindColumns(statement, value);
      }
    };
    // UPDATE OR ABORT: a constraint violation stops the statement and throws, so the returned
    // future fails instead of the row being skipped.
    this.__updateAdapterOfDBWorkInfo = new EntityDeletionOrUpdateAdapter<DBWorkInfo>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats all 34 columns, workID included, so the key is rewritten with its
        // own value, and the WHERE clause uses a 35th placeholder.
        return "UPDATE OR ABORT `WorkInfo` SET `workID` = ?,`timeStamp` = ?,`field` = ?,`keyField` = ?,`imagesUrl` = ?,`imageLocal` = ?,`videoLocal` = ?,`mp3Url` = ?,`srtUrl` = ?,`txt` = ?,`mainIdea` = ?,`title` = ?,`userId` = ?,`status` = ?,`imageSavePath` = ?,`ttsSavePath` = ?,`anchorId` = ?,`anchorName` = ?,`anchorSpeed` = ?,`anchorVolume` = ?,`bgmPath` = ?,`bgmVolume` = ?,`videoRatio` = ?,`resolution` = ?,`videoSubtitle` = ?,`videoSubtitlePosition` = ?,`videoSubtitleColor` = ?,`videoSubtitleSize` = ?,`mp4CachePath` = ?,`mp4ExportPath` = ?,`frameRate` = ?,`type` = ?,`error` = ?,`bgmTemplate` = ? WHERE `workID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBWorkInfo value) {
        bindColumns(statement, value);
        // Position 35 feeds the WHERE clause and must follow the 34 shared positions; adding or
        // removing a column in bindColumns moves this index as well.
        statement.bindLong(35, value.workID);
      }
    };
  }

  // Room asks each DAO which type converters it needs; every column here is a plain int, long,
  // float or String, so none are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Resolves to the row id of the written work.
  @Override
  public ListenableFuture<Long> insert(final DBWorkInfo workInfo) {
    // The Callable reads workInfo only when it runs, not when insert is called, so the caller
    // should leave the object unchanged until the future completes.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the adapter throws, setTransactionSuccessful is skipped, endTransaction in the
        // finally block rolls the write back, and the future fails with that exception.
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the row id SQLite reports for the written row. Example: a work
          // with workID 0 gets a fresh id, and a work with workID 12 returns 12.
          final Long _result = __insertionAdapterOfDBWorkInfo.insertAndReturnId(workInfo);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Resolves to the number of rows changed; 0 when no row has the work's id.
  @Override
  public ListenableFuture<Integer> update(final DBWorkInfo workInfo) {
    // Same transaction handling as insert: a failure inside rolls back and fails the future.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns how many rows the UPDATE changed; that count is the future's result.
          _total += __updateAdapterOfDBWorkInfo.handle(workInfo);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The works one user saved on this device, newest first. The LiveData re-runs the query after
  // each write to WorkInfo, so a work saved or composed later shows without a new query.
  @Override
  public LiveData<List<DBWorkInfo>> queryByUser(final String userId) {
    // The user id is bound as a parameter rather than placed in the SQL text.
    final String _sql = "SELECT * FROM WorkInfo WHERE userId = ? ORDER BY timeStamp DESC";
    // The second argument is the number of placeholders, here one; the statement is handed back to
    // Room in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and "userId = NULL" is never true in SQL, so a null user gets an
    // empty list, not the rows that have no user.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // WorkInfo is the only table watched, so writes to other tables do not re-run this query;
    // false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WorkInfo"}, false, new Callable<List<DBWorkInfo>>() {
      @Override
      public List<DBWorkInfo> call() throws Exception {
        // false keeps the cursor as the database returns it without copying it, and null means the
        // query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run, so the mapping does not depend on
          // the column order of SELECT *; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfWorkID = CursorUtil.getColumnIndexOrThrow(_cursor, "workID");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfField = CursorUtil.getColumnIndexOrThrow(_cursor, "field");
          final int _cursorIndexOfKeyField = CursorUtil.getColumnIndexOrThrow(_cursor, "keyField");
          final int _cursorIndexOfImagesUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesUrl");
          final int _cursorIndexOfImageLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLocal");
          final int _cursorIndexOfVideoLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocal");
          final int _cursorIndexOfMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Url");
          final int _cursorIndexOfSrtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "srtUrl");
          final int _cursorIndexOfTxt = CursorUtil.getColumnIndexOrThrow(_cursor, "txt");
          final int _cursorIndexOfMainIdea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainIdea");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfImageSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSavePath");
          final int _cursorIndexOfTtsSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "ttsSavePath");
          final int _cursorIndexOfAnchorId = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorId");
          final int _cursorIndexOfAnchorName = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorName");
          final int _cursorIndexOfAnchorSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorSpeed");
          final int _cursorIndexOfAnchorVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorVolume");
          final int _cursorIndexOfBgmPath = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmPath");
          final int _cursorIndexOfBgmVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmVolume");
          final int _cursorIndexOfVideoRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "videoRatio");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfVideoSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSubtitle");
          final int _cursorIndexOfVideoSubtitlePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSubtitlePosition");
          final int _cursorIndexOfVideoSubtitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSubtitleColor");
          final int _cursorIndexOfVideoSubtitleSize = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSubtitleSize");
          final int _cursorIndexOfMp4CachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "mp4CachePath");
          final int _cursorIndexOfMp4ExportPath = CursorUtil.getColumnIndexOrThrow(_cursor, "mp4ExportPath");
          final int _cursorIndexOfFrameRate = CursorUtil.getColumnIndexOrThrow(_cursor, "frameRate");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfBgmTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "bgmTemplate");
          // The list is sized to the row count before the loop, so adding rows never grows it.
          final List<DBWorkInfo> _result = new ArrayList<DBWorkInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBWorkInfo _item = new DBWorkInfo();
            // workID, timeStamp, videoRatio, frameRate and type are read without a null check;
            // each string field below turns NULL back into null, so an unset value survives a save
            // and reload.
            _item.workID = _cursor.getInt(_cursorIndexOfWorkID);
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            _item.field = _cursor.isNull(_cursorIndexOfField) ? null : _cursor.getString(_cursorIndexOfField);
            _item.keyField = _cursor.isNull(_cursorIndexOfKeyField) ? null : _cursor.getString(_cursorIndexOfKeyField);
            _item.imagesUrl = _cursor.isNull(_cursorIndexOfImagesUrl) ? null : _cursor.getString(_cursorIndexOfImagesUrl);
            _item.imageLocal = _cursor.isNull(_cursorIndexOfImageLocal) ? null : _cursor.getString(_cursorIndexOfImageLocal);
            _item.videoLocal = _cursor.isNull(_cursorIndexOfVideoLocal) ? null : _cursor.getString(_cursorIndexOfVideoLocal);
            _item.mp3Url = _cursor.isNull(_cursorIndexOfMp3Url) ? null : _cursor.getString(_cursorIndexOfMp3Url);
            _item.srtUrl = _cursor.isNull(_cursorIndexOfSrtUrl) ? null : _cursor.getString(_cursorIndexOfSrtUrl);
            _item.txt = _cursor.isNull(_cursorIndexOfTxt) ? null : _cursor.getString(_cursorIndexOfTxt);
            _item.mainIdea = _cursor.isNull(_cursorIndexOfMainIdea) ? null : _cursor.getString(_cursorIndexOfMainIdea);
            _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
            _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
            _item.status = _cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus);
            _item.imageSavePath = _cursor.isNull(_cursorIndexOfImageSavePath) ? null : _cursor.getString(_cursorIndexOfImageSavePath);
            _item.ttsSavePath = _cursor.isNull(_cursorIndexOfTtsSavePath) ? null : _cursor.getString(_cursorIndexOfTtsSavePath);
            _item.anchorId = _cursor.isNull(_cursorIndexOfAnchorId) ? null : _cursor.getString(_cursorIndexOfAnchorId);
            _item.anchorName = _cursor.isNull(_cursorIndexOfAnchorName) ? null : _cursor.getString(_cursorIndexOfAnchorName);
            _item.anchorSpeed = _cursor.isNull(_cursorIndexOfAnchorSpeed) ? null : _cursor.getString(_cursorIndexOfAnchorSpeed);
            _item.anchorVolume = _cursor.isNull(_cursorIndexOfAnchorVolume) ? null : _cursor.getString(_cursorIndexOfAnchorVolume);
            _item.bgmPath = _cursor.isNull(_cursorIndexOfBgmPath) ? null : _cursor.getString(_cursorIndexOfBgmPath);
            _item.bgmVolume = _cursor.isNull(_cursorIndexOfBgmVolume) ? null : _cursor.getString(_cursorIndexOfBgmVolume);
            // videoRatio is written with bindDouble and read back here as float.
            _item.videoRatio = _cursor.getFloat(_cursorIndexOfVideoRatio);
            _item.resolution = _cursor.isNull(_cursorIndexOfResolution) ? null : _cursor.getString(_cursorIndexOfResolution);
            _item.videoSubtitle = _cursor.isNull(_cursorIndexOfVideoSubtitle) ? null : _cursor.getString(_cursorIndexOfVideoSubtitle);
            _item.videoSubtitlePosition = _cursor.isNull(_cursorIndexOfVideoSubtitlePosition) ? null : _cursor.getString(_cursorIndexOfVideoSubtitlePosition);
            _item.videoSubtitleColor = _cursor.isNull(_cursorIndexOfVideoSubtitleColor) ? null : _cursor.getString(_cursorIndexOfVideoSubtitleColor);
            _item.videoSubtitleSize = _cursor.isNull(_cursorIndexOfVideoSubtitleSize) ? null : _cursor.getString(_cursorIndexOfVideoSubtitleSize);
            _item.mp4CachePath = _cursor.isNull(_cursorIndexOfMp4CachePath) ? null : _cursor.getString(_cursorIndexOfMp4CachePath);
            _item.mp4ExportPath = _cursor.isNull(_cursorIndexOfMp4ExportPath) ? null : _cursor.getString(_cursorIndexOfMp4ExportPath);
            _item.frameRate = _cursor.getInt(_cursorIndexOfFrameRate);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.error = _cursor.isNull(_cursorIndexOfError) ? null : _cursor.getString(_cursorIndexOfError);
            _item.bgmTemplate = _cursor.isNull(_cursorIndexOfBgmTemplate) ? null : _cursor.getString(_cursorIndexOfBgmTemplate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned when this Callable is garbage-collected, that is once
        // the LiveData holding it is gone, because every re-run reuses the same bound statement.
        _statement.release();
      }
    });
  }

  /** Binds the 34 columns in table order, as both the insert and the update list them. */
  private static void bindColumns(SupportSQLiteStatement statement, DBWorkInfo value) {
    // Positions follow the column list of both statements: 1 workID, 2 timeStamp, and so on to 34
    // bgmTemplate. A new column must go into both createQuery texts, here, and into the cursor
    // reads of queryByUser, or values land in the wrong columns.
    statement.bindLong(1, value.workID);
    statement.bindLong(2, value.timeStamp);
    // Each nullable string binds NULL explicitly, because bindString does not accept null.
    if (value.field == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.field);
    }
    if (value.keyField == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.keyField);
    }
    if (value.imagesUrl == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.imagesUrl);
    }
    if (value.imageLocal == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.imageLocal);
    }
    if (value.videoLocal == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.videoLocal);
    }
    if (value.mp3Url == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, value.mp3Url);
    }
    if (value.srtUrl == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.srtUrl);
    }
    if (value.txt == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.txt);
    }
    if (value.mainIdea == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.mainIdea);
    }
    if (value.title == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.title);
    }
    if (value.userId == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.userId);
    }
    if (value.status == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.status);
    }
    if (value.imageSavePath == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.imageSavePath);
    }
    if (value.ttsSavePath == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, value.ttsSavePath);
    }
    if (value.anchorId == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, value.anchorId);
    }
    if (value.anchorName == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.anchorName);
    }
    if (value.anchorSpeed == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, value.anchorSpeed);
    }
    if (value.anchorVolume == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, value.anchorVolume);
    }
    if (value.bgmPath == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, value.bgmPath);
    }
    if (value.bgmVolume == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, value.bgmVolume);
    }
    // The float videoRatio is widened to double, the only real-valued column.
    statement.bindDouble(23, value.videoRatio);
    if (value.resolution == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, value.resolution);
    }
    if (value.videoSubtitle == null) {
      statement.bindNull(25);
    } else {
      statement.bindString(25, value.videoSubtitle);
    }
    if (value.videoSubtitlePosition == null) {
      statement.bindNull(26);
    } else {
      statement.bindString(26, value.videoSubtitlePosition);
    }
    if (value.videoSubtitleColor == null) {
      statement.bindNull(27);
    } else {
      statement.bindString(27, value.videoSubtitleColor);
    }
    if (value.videoSubtitleSize == null) {
      statement.bindNull(28);
    } else {
      statement.bindString(28, value.videoSubtitleSize);
    }
    if (value.mp4CachePath == null) {
      statement.bindNull(29);
    } else {
      statement.bindString(29, value.mp4CachePath);
    }
    if (value.mp4ExportPath == null) {
      statement.bindNull(30);
    } else {
      statement.bindString(30, value.mp4ExportPath);
    }
    // frameRate and type are ints widened to long for bindLong, at positions 31 and 32.
    statement.bindLong(31, value.frameRate);
    statement.bindLong(32, value.type);
    if (value.error == null) {
      statement.bindNull(33);
    } else {
      statement.bindString(33, value.error);
    }
    // bgmTemplate takes the last shared position, 34; the update's key follows at 35.
    if (value.bgmTemplate == null) {
      statement.bindNull(34);
    } else {
      statement.bindString(34, value.bgmTemplate);
    }
  }
}
