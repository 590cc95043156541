/*
 * Hand-written Room DAO over HistoryRecords. Writes (insert, delete) run in a transaction on
 * Room's transaction executor, and countByRecord runs as a cancellable non-transactional future.
 * The three LiveData reads observe the table and re-run their query whenever it changes. All reads
 * that return HistoryRecord share readRecords(), which maps recordID, record and timeStamp to id,
 * content and time.
 */
package com.mg.dspsc.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.db.entity.HistoryRecord;
import com.mg.dspsc.network.bean.DBHistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the HistoryRecords table, written in the shape of the generated MaterialDaoImpl.
 * Reads return LiveData that re-query when the table changes; writes return a ListenableFuture that
 * runs on the database's transaction executor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBHistoryRecords> __insertionAdapterOfDBHistoryRecords;

  // A single compiled DELETE statement, reused across calls; each use must acquire it and release
  // it afterwards.
  private final SharedSQLiteStatement __deleteByIdStatement;

  public RecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBHistoryRecords = new EntityInsertionAdapter<DBHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets a new bean (recordID 0) get the next AUTOINCREMENT id.
        return "INSERT OR REPLACE INTO `HistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBHistoryRecords value) {
        statement.bindLong(1, value.recordID);
        statement.bindLong(2, value.timeStamp);
        if (value.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.record);
        }
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HistoryRecords WHERE recordID = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public ListenableFuture<Integer> countByRecord(final String record) {
    final String _sql = "SELECT COUNT(*) FROM HistoryRecords WHERE record = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null text binds NULL, and "record = NULL" is never true in SQL, so the count for null is
    // 0.
    if (record == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, record);
    }
    // Cancelling the returned future triggers this signal, which aborts the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction. The trailing arguments hand over the statement to
    // be released after the callable finishes.
    return GuavaRoom.createListenableFuture(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so the null branch is reached only if no row or a NULL
          // value comes back.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  @Override
  public ListenableFuture<Long> insert(final DBHistoryRecords record) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The conflict handling in createQuery applies: a recordID of 0 gets a new id, and any
          // other id replaces the existing row.
          final Long _result = __insertionAdapterOfDBHistoryRecords.insertAndReturnId(record);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<HistoryRecord>> queryLatest(final long limit) {
    final String _sql = "SELECT * FROM HistoryRecords ORDER BY timeStamp DESC, recordID DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite treats a negative LIMIT as having no upper bound, so a negative limit returns every
    // row.
    _statement.bindLong(1, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecord>>() {
      @Override
      public List<HistoryRecord> call() throws Exception {
        return readRecords(_statement);
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is garbage-collected; it is kept until
        // then because the LiveData may re-run the query many times.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<HistoryRecord>> queryPage(final long offset, final long limit) {
    final String _sql = "SELECT * FROM HistoryRecords ORDER BY timeStamp DESC, recordID DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind order follows the SQL: limit first, then offset.
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecord>>() {
      @Override
      public List<HistoryRecord> call() throws Exception {
        return readRecords(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits null when no row has this id.
  @Override
  public LiveData<HistoryRecord> queryById(final long id) {
    final String _sql = "SELECT * FROM HistoryRecords WHERE recordID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<HistoryRecord>() {
      @Override
      public HistoryRecord call() throws Exception {
        // The shared mapping is reused, and only the first row is taken.
        final List<HistoryRecord> _list = readRecords(_statement);
        return _list.isEmpty() ? null : _list.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Integer> deleteById(final long id) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired per call and rebound with this id, so calls that
        // overlap do not share bindings.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          // Returns the number of rows deleted.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction, whether the delete succeeded or threw.
          __deleteByIdStatement.release(_stmt);
        }
      }
    });
  }

  // Runs the statement and maps every row to a HistoryRecord. The cursor is closed in finally,
  // including when a column is missing and getColumnIndexOrThrow throws.
  private List<HistoryRecord> readRecords(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      // The list is pre-sized to the cursor's row count.
      final List<HistoryRecord> _result = new ArrayList<HistoryRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryRecord _item = new HistoryRecord();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
