/*
 * Maps rows of the MaterialBean table to DBMaterialBean objects and back, on top of one Room
 * database handle. Reads are returned as LiveData that run their query when observed and again
 * after each write to MaterialBean; one extra query counts rows of HistoryRecords and returns a
 * ListenableFuture. Writes (insert, update, delete by bean, delete by id) each run in their own
 * transaction on the database's transaction executor and report a row id or a changed-row count
 * through a ListenableFuture. The write statements are built once in the constructor and reused on
 * every call. The twenty-one columns appear in the same order in the insert SQL, the update SQL,
 * each bind method and each cursor reader, so adding or renaming a column means changing all of
 * them together.
 */
package com.mg.dspsc.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBMaterialBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * No field holds per-call state: every read method acquires its own pooled RoomSQLiteQuery, while
 * the four write paths share the adapters and the statement built in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialDaoImpl implements MaterialDao {
  // The database that every adapter, shared statement and query here runs against; it also
  // supplies the invalidation tracker behind the LiveData reads and the transaction calls used by
  // the writes.
  private final RoomDatabase __db;

  // Writes a whole bean with INSERT OR REPLACE; only insertMaterial uses it.
  private final EntityInsertionAdapter<DBMaterialBean> __insertionAdapterOfDBMaterialBean;

  // Deletes the row matched on recordID; only deleteMaterial uses it, and it reads no field of the
  // bean besides id.
  private final EntityDeletionOrUpdateAdapter<DBMaterialBean> __deletionAdapterOfDBMaterialBean;

  // Rewrites every column of the row whose recordID equals the bean's id; only updateMaterial uses
  // it.
  private final EntityDeletionOrUpdateAdapter<DBMaterialBean> __updateAdapterOfDBMaterialBean;

  // One compiled DELETE reused by deleteById; each use acquires it and hands it back with release,
  // as deleteById does in its finally block.
  private final SharedSQLiteStatement __deleteByIdStatement;

  // Only stores the database and builds the adapters; the adapters compile their SQL on first use,
  // so constructing this object runs no statement.
  public MaterialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL once, when the statement is first compiled; bind is then called
    // for each bean before each execution.
    this.__insertionAdapterOfDBMaterialBean = new EntityInsertionAdapter<DBMaterialBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a bean with id 0 reaches the table with a
        // NULL recordID and the key is left to the database, while a bean with id 7 is written
        // with recordID 7. OR REPLACE means a clash on a unique column removes the old row before
        // inserting, so inserting id 7 twice leaves one row holding the second bean's values.
        return "INSERT OR REPLACE INTO `MaterialBean` (`recordID`,`type`,`title`,`videourl`,`corverurl`,`duration`,`sampleurl`,`fontsize`,`timeStamp`,`localPath`,`name`,`work_path`,`template_url`,`video_num`,`cover_url`,`video_size`,`specs`,`sort_no`,`valid`,`appid`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions follow the column list in createQuery: 1 is recordID, 9 is
      // timeStamp, 21 is note. id and timeStamp are bound as numbers with no null check; every
      // other field is checked first, so a null field is stored as SQL NULL instead of being
      // passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement statement, DBMaterialBean value) {
        // Together with nullif in the SQL, 0 is the only id value that does not reach recordID as
        // given.
        statement.bindLong(1, value.id);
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
        // The read methods sort on this column, so its value decides where the row lands in the
        // recent, paged and range results.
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
    this.__deletionAdapterOfDBMaterialBean = new EntityDeletionOrUpdateAdapter<DBMaterialBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on recordID alone, so a bean with only its id set is enough to delete a row;
        // nothing is deleted when no row has that id.
        return "DELETE FROM `MaterialBean` WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBMaterialBean value) {
        statement.bindLong(1, value.id);
      }
    };
    // handle, inherited from the adapter base, binds the bean, runs the UPDATE once and returns
    // how many rows it changed.
    this.__updateAdapterOfDBMaterialBean = new EntityDeletionOrUpdateAdapter<DBMaterialBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement, undoes its own changes and throws when a constraint
        // fails. recordID is set and matched from the same id value, so an update can never move a
        // row to another key: for id 7 the SQL becomes SET recordID = 7 ... WHERE recordID = 7.
        return "UPDATE OR ABORT `MaterialBean` SET `recordID` = ?,`type` = ?,`title` = ?,`videourl` = ?,`corverurl` = ?,`duration` = ?,`sampleurl` = ?,`fontsize` = ?,`timeStamp` = ?,`localPath` = ?,`name` = ?,`work_path` = ?,`template_url` = ?,`video_num` = ?,`cover_url` = ?,`video_size` = ?,`specs` = ?,`sort_no` = ?,`valid` = ?,`appid` = ?,`note` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBMaterialBean value) {
        // Positions 1 to 21 mirror the insert binding exactly; only the WHERE placeholder at 22 is
        // added.
        statement.bindLong(1, value.id);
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
        // The WHERE placeholder repeats id from position 1, so a bean whose id matches no row
        // changes nothing and handle returns 0; the update never inserts.
        statement.bindLong(22, value.id);
      }
    };
    // Same effect as the deletion adapter, but takes the id directly so callers need no bean.
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from MaterialBean where recordID = ?";
        return _query;
      }
    };
  }

  // Returns an empty list since every column here is bound and read as a plain string or number,
  // so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Every row of MaterialBean, in whatever order SQLite yields them, since the query has no ORDER
  // BY. The query does not run during this call; it runs when the LiveData becomes active and
  // again after each committed write to MaterialBean.
  @Override
  public LiveData<List<DBMaterialBean>> getAllMaterials() {
    final String _sql = "select * from MaterialBean";
    // With no arguments nothing is bound. The pooled query is kept for as long as the LiveData
    // lives, because each re-run reuses it; it is returned to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which writes re-run the callable, so a write
    // to any other table, HistoryRecords included, leaves this LiveData unchanged; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<List<DBMaterialBean>>() {
      @Override
      public List<DBMaterialBean> call() throws Exception {
        // false and null request no cursor copy and no cancellation signal; the whole result is
        // read on the query's thread before the cursor closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop, because select *
          // returns the table's own column order, which this code does not fix; a missing column
          // throws here before any bean is built.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videourl");
          final int _cursorIndexOfCorverurl = CursorUtil.getColumnIndexOrThrow(_cursor, "corverurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSampleurl = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleurl");
          final int _cursorIndexOfFontsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsize");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWorkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "work_path");
          final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_url");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_num");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
          final int _cursorIndexOfSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "specs");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_no");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          // Sized from the row count so the list need not grow; an empty table gives an empty
          // list, not null.
          final List<DBMaterialBean> _result = new ArrayList<DBMaterialBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBMaterialBean _item;
            _item = new DBMaterialBean();
            // recordID and timeStamp are read as numbers with no null check, matching how they
            // were written.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            // Each text column follows the write side's rule in reverse: SQL NULL becomes a null
            // field, any other value becomes its string.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfVideoURL)) {
              _item.videoURL = null;
            } else {
              _item.videoURL = _cursor.getString(_cursorIndexOfVideoURL);
            }
            if (_cursor.isNull(_cursorIndexOfCorverurl)) {
              _item.corverurl = null;
            } else {
              _item.corverurl = _cursor.getString(_cursorIndexOfCorverurl);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item.duration = null;
            } else {
              _item.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfSampleurl)) {
              _item.sampleurl = null;
            } else {
              _item.sampleurl = _cursor.getString(_cursorIndexOfSampleurl);
            }
            if (_cursor.isNull(_cursorIndexOfFontsize)) {
              _item.fontsize = null;
            } else {
              _item.fontsize = _cursor.getString(_cursorIndexOfFontsize);
            }
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item.localPath = null;
            } else {
              _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfWorkPath)) {
              _item.work_path = null;
            } else {
              _item.work_path = _cursor.getString(_cursorIndexOfWorkPath);
            }
            if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
              _item.template_url = null;
            } else {
              _item.template_url = _cursor.getString(_cursorIndexOfTemplateUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoNum)) {
              _item.video_num = null;
            } else {
              _item.video_num = _cursor.getString(_cursorIndexOfVideoNum);
            }
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _item.cover_url = null;
            } else {
              _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoSize)) {
              _item.video_size = null;
            } else {
              _item.video_size = _cursor.getString(_cursorIndexOfVideoSize);
            }
            if (_cursor.isNull(_cursorIndexOfSpecs)) {
              _item.specs = null;
            } else {
              _item.specs = _cursor.getString(_cursorIndexOfSpecs);
            }
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _item.sort_no = null;
            } else {
              _item.sort_no = _cursor.getString(_cursorIndexOfSortNo);
            }
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _item.valid = null;
            } else {
              _item.valid = _cursor.getString(_cursorIndexOfValid);
            }
            if (_cursor.isNull(_cursorIndexOfAppid)) {
              _item.appid = null;
            } else {
              _item.appid = _cursor.getString(_cursorIndexOfAppid);
            }
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _item.note = null;
            } else {
              _item.note = _cursor.getString(_cursorIndexOfNote);
            }
            _result.add(_item);
          }
          // The returned list becomes the LiveData's next value; the finally block closes the
          // cursor whether mapping finishes or a column lookup throws.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected, which can only happen once the LiveData
      // holding it is unreachable; releasing any earlier would let another query take the pooled
      // object while this LiveData could still re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts rows of HistoryRecords, not MaterialBean, whose record column equals the argument. It
  // runs once per call and does not follow later changes, unlike the LiveData reads.
  @Override
  public ListenableFuture<Integer> countByRecord(final String record) {
    final String _sql = "SELECT COUNT(*) FROM HistoryRecords WHERE record = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null record is bound as SQL NULL; since record = NULL is never true in SQL, a null
    // argument counts 0 rows, even rows whose record is NULL.
    if (record == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, record);
    }
    // The same signal goes to the query and to the future, so cancelling the future can stop a
    // query that is already running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the query outside a transaction; the trailing true has the future release the
    // pooled query once the callable finishes, unlike the LiveData reads, which keep theirs until
    // finalize.
    return GuavaRoom.createListenableFuture(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so moveToFirst succeeds and the result is the
          // count, 0 when nothing matches; the null branch covers an empty cursor or a NULL value
          // in column 0.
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

  // The single row whose recordID equals id, re-queried after each write to MaterialBean.
  @Override
  public LiveData<DBMaterialBean> getMaterialById(final long id) {
    final String _sql = "select  * from MaterialBean where recordID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once here; every later re-run reuses this binding, so the LiveData stays tied to this
    // one id for its whole life.
    _statement.bindLong(_argIndex, id);
    // Any write to MaterialBean re-runs this query, not only writes to this id, so observers may
    // receive a bean equal to the previous one again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<DBMaterialBean>() {
      @Override
      public DBMaterialBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videourl");
          final int _cursorIndexOfCorverurl = CursorUtil.getColumnIndexOrThrow(_cursor, "corverurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSampleurl = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleurl");
          final int _cursorIndexOfFontsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsize");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWorkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "work_path");
          final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_url");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_num");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
          final int _cursorIndexOfSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "specs");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_no");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final DBMaterialBean _result;
          // Only the first row of the cursor is read. When no row has the id, including after that
          // row is deleted, the LiveData emits null, so observers must accept null.
          if (_cursor.moveToFirst()) {
            _result = new DBMaterialBean();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfType)) {
              _result.type = null;
            } else {
              _result.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfVideoURL)) {
              _result.videoURL = null;
            } else {
              _result.videoURL = _cursor.getString(_cursorIndexOfVideoURL);
            }
            if (_cursor.isNull(_cursorIndexOfCorverurl)) {
              _result.corverurl = null;
            } else {
              _result.corverurl = _cursor.getString(_cursorIndexOfCorverurl);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _result.duration = null;
            } else {
              _result.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfSampleurl)) {
              _result.sampleurl = null;
            } else {
              _result.sampleurl = _cursor.getString(_cursorIndexOfSampleurl);
            }
            if (_cursor.isNull(_cursorIndexOfFontsize)) {
              _result.fontsize = null;
            } else {
              _result.fontsize = _cursor.getString(_cursorIndexOfFontsize);
            }
            _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _result.localPath = null;
            } else {
              _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfWorkPath)) {
              _result.work_path = null;
            } else {
              _result.work_path = _cursor.getString(_cursorIndexOfWorkPath);
            }
            if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
              _result.template_url = null;
            } else {
              _result.template_url = _cursor.getString(_cursorIndexOfTemplateUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoNum)) {
              _result.video_num = null;
            } else {
              _result.video_num = _cursor.getString(_cursorIndexOfVideoNum);
            }
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _result.cover_url = null;
            } else {
              _result.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoSize)) {
              _result.video_size = null;
            } else {
              _result.video_size = _cursor.getString(_cursorIndexOfVideoSize);
            }
            if (_cursor.isNull(_cursorIndexOfSpecs)) {
              _result.specs = null;
            } else {
              _result.specs = _cursor.getString(_cursorIndexOfSpecs);
            }
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _result.sort_no = null;
            } else {
              _result.sort_no = _cursor.getString(_cursorIndexOfSortNo);
            }
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _result.valid = null;
            } else {
              _result.valid = _cursor.getString(_cursorIndexOfValid);
            }
            if (_cursor.isNull(_cursorIndexOfAppid)) {
              _result.appid = null;
            } else {
              _result.appid = _cursor.getString(_cursorIndexOfAppid);
            }
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _result.note = null;
            } else {
              _result.note = _cursor.getString(_cursorIndexOfNote);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Newest rows first by timeStamp, at most limit of them: timestamps 50, 40, 30 and 20 with limit
  // 3 give 50, 40, 30. Rows with equal timeStamp come in no fixed order. In SQLite a negative
  // limit lifts the cap, so -1 returns every row, and 0 returns an empty list.
  @Override
  public LiveData<List<DBMaterialBean>> getRecentMaterials(final long limit) {
    final String _sql = "select  * from MaterialBean order by timeStamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; after each later write the query returns the newest limit rows again, so a newly
    // inserted row with a larger timeStamp pushes the oldest one out of the list.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<List<DBMaterialBean>>() {
      @Override
      public List<DBMaterialBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videourl");
          final int _cursorIndexOfCorverurl = CursorUtil.getColumnIndexOrThrow(_cursor, "corverurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSampleurl = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleurl");
          final int _cursorIndexOfFontsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsize");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWorkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "work_path");
          final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_url");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_num");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
          final int _cursorIndexOfSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "specs");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_no");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          // The list holds at most limit beans, and fewer when the table has fewer rows.
          final List<DBMaterialBean> _result = new ArrayList<DBMaterialBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBMaterialBean _item;
            _item = new DBMaterialBean();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfVideoURL)) {
              _item.videoURL = null;
            } else {
              _item.videoURL = _cursor.getString(_cursorIndexOfVideoURL);
            }
            if (_cursor.isNull(_cursorIndexOfCorverurl)) {
              _item.corverurl = null;
            } else {
              _item.corverurl = _cursor.getString(_cursorIndexOfCorverurl);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item.duration = null;
            } else {
              _item.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfSampleurl)) {
              _item.sampleurl = null;
            } else {
              _item.sampleurl = _cursor.getString(_cursorIndexOfSampleurl);
            }
            if (_cursor.isNull(_cursorIndexOfFontsize)) {
              _item.fontsize = null;
            } else {
              _item.fontsize = _cursor.getString(_cursorIndexOfFontsize);
            }
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item.localPath = null;
            } else {
              _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfWorkPath)) {
              _item.work_path = null;
            } else {
              _item.work_path = _cursor.getString(_cursorIndexOfWorkPath);
            }
            if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
              _item.template_url = null;
            } else {
              _item.template_url = _cursor.getString(_cursorIndexOfTemplateUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoNum)) {
              _item.video_num = null;
            } else {
              _item.video_num = _cursor.getString(_cursorIndexOfVideoNum);
            }
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _item.cover_url = null;
            } else {
              _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoSize)) {
              _item.video_size = null;
            } else {
              _item.video_size = _cursor.getString(_cursorIndexOfVideoSize);
            }
            if (_cursor.isNull(_cursorIndexOfSpecs)) {
              _item.specs = null;
            } else {
              _item.specs = _cursor.getString(_cursorIndexOfSpecs);
            }
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _item.sort_no = null;
            } else {
              _item.sort_no = _cursor.getString(_cursorIndexOfSortNo);
            }
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _item.valid = null;
            } else {
              _item.valid = _cursor.getString(_cursorIndexOfValid);
            }
            if (_cursor.isNull(_cursorIndexOfAppid)) {
              _item.appid = null;
            } else {
              _item.appid = _cursor.getString(_cursorIndexOfAppid);
            }
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _item.note = null;
            } else {
              _item.note = _cursor.getString(_cursorIndexOfNote);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A window of the rows sorted newest first: it skips offset rows, then returns up to limit rows.
  // With offset 10 and limit 5 it returns the 11th to 15th newest. Since the window is re-queried
  // after every write, inserting a newer row shifts each window down by one row.
  @Override
  public LiveData<List<DBMaterialBean>> getMaterialsPaged(final long offset, final long limit) {
    // An offset past the last row gives an empty list rather than an error.
    final String _sql = "select  * from MaterialBean order by timeStamp desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are filled in SQL order, not parameter order: position 1 is LIMIT and takes
    // limit, position 2 is OFFSET and takes offset. Swapping them would turn offset 10, limit 5
    // into ten rows starting after the fifth.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<List<DBMaterialBean>>() {
      @Override
      public List<DBMaterialBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videourl");
          final int _cursorIndexOfCorverurl = CursorUtil.getColumnIndexOrThrow(_cursor, "corverurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSampleurl = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleurl");
          final int _cursorIndexOfFontsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsize");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWorkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "work_path");
          final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_url");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_num");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
          final int _cursorIndexOfSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "specs");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_no");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<DBMaterialBean> _result = new ArrayList<DBMaterialBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBMaterialBean _item;
            _item = new DBMaterialBean();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfVideoURL)) {
              _item.videoURL = null;
            } else {
              _item.videoURL = _cursor.getString(_cursorIndexOfVideoURL);
            }
            if (_cursor.isNull(_cursorIndexOfCorverurl)) {
              _item.corverurl = null;
            } else {
              _item.corverurl = _cursor.getString(_cursorIndexOfCorverurl);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item.duration = null;
            } else {
              _item.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfSampleurl)) {
              _item.sampleurl = null;
            } else {
              _item.sampleurl = _cursor.getString(_cursorIndexOfSampleurl);
            }
            if (_cursor.isNull(_cursorIndexOfFontsize)) {
              _item.fontsize = null;
            } else {
              _item.fontsize = _cursor.getString(_cursorIndexOfFontsize);
            }
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item.localPath = null;
            } else {
              _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfWorkPath)) {
              _item.work_path = null;
            } else {
              _item.work_path = _cursor.getString(_cursorIndexOfWorkPath);
            }
            if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
              _item.template_url = null;
            } else {
              _item.template_url = _cursor.getString(_cursorIndexOfTemplateUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoNum)) {
              _item.video_num = null;
            } else {
              _item.video_num = _cursor.getString(_cursorIndexOfVideoNum);
            }
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _item.cover_url = null;
            } else {
              _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoSize)) {
              _item.video_size = null;
            } else {
              _item.video_size = _cursor.getString(_cursorIndexOfVideoSize);
            }
            if (_cursor.isNull(_cursorIndexOfSpecs)) {
              _item.specs = null;
            } else {
              _item.specs = _cursor.getString(_cursorIndexOfSpecs);
            }
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _item.sort_no = null;
            } else {
              _item.sort_no = _cursor.getString(_cursorIndexOfSortNo);
            }
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _item.valid = null;
            } else {
              _item.valid = _cursor.getString(_cursorIndexOfValid);
            }
            if (_cursor.isNull(_cursorIndexOfAppid)) {
              _item.appid = null;
            } else {
              _item.appid = _cursor.getString(_cursorIndexOfAppid);
            }
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _item.note = null;
            } else {
              _item.note = _cursor.getString(_cursorIndexOfNote);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Uses SQLite's comma form LIMIT a, b, where a is the offset and b the count, so this returns
  // the same rows as getMaterialsPaged(offset, count): offset 10 and count 5 give the 11th to 15th
  // newest rows.
  @Override
  public LiveData<List<DBMaterialBean>> getMaterialsInRange(final long offset,
      final long count) {
    final String _sql = "select  * from MaterialBean order by timeStamp desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Position 1 takes offset here, the reverse of getMaterialsPaged, because the comma form puts
    // the offset first.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return __db.getInvalidationTracker().createLiveData(new String[]{"MaterialBean"}, false, new Callable<List<DBMaterialBean>>() {
      @Override
      public List<DBMaterialBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordID");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videourl");
          final int _cursorIndexOfCorverurl = CursorUtil.getColumnIndexOrThrow(_cursor, "corverurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSampleurl = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleurl");
          final int _cursorIndexOfFontsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsize");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWorkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "work_path");
          final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_url");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_num");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
          final int _cursorIndexOfSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "specs");
          final int _cursorIndexOfSortNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_no");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<DBMaterialBean> _result = new ArrayList<DBMaterialBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBMaterialBean _item;
            _item = new DBMaterialBean();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfVideoURL)) {
              _item.videoURL = null;
            } else {
              _item.videoURL = _cursor.getString(_cursorIndexOfVideoURL);
            }
            if (_cursor.isNull(_cursorIndexOfCorverurl)) {
              _item.corverurl = null;
            } else {
              _item.corverurl = _cursor.getString(_cursorIndexOfCorverurl);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _item.duration = null;
            } else {
              _item.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfSampleurl)) {
              _item.sampleurl = null;
            } else {
              _item.sampleurl = _cursor.getString(_cursorIndexOfSampleurl);
            }
            if (_cursor.isNull(_cursorIndexOfFontsize)) {
              _item.fontsize = null;
            } else {
              _item.fontsize = _cursor.getString(_cursorIndexOfFontsize);
            }
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _item.localPath = null;
            } else {
              _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfWorkPath)) {
              _item.work_path = null;
            } else {
              _item.work_path = _cursor.getString(_cursorIndexOfWorkPath);
            }
            if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
              _item.template_url = null;
            } else {
              _item.template_url = _cursor.getString(_cursorIndexOfTemplateUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoNum)) {
              _item.video_num = null;
            } else {
              _item.video_num = _cursor.getString(_cursorIndexOfVideoNum);
            }
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _item.cover_url = null;
            } else {
              _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfVideoSize)) {
              _item.video_size = null;
            } else {
              _item.video_size = _cursor.getString(_cursorIndexOfVideoSize);
            }
            if (_cursor.isNull(_cursorIndexOfSpecs)) {
              _item.specs = null;
            } else {
              _item.specs = _cursor.getString(_cursorIndexOfSpecs);
            }
            if (_cursor.isNull(_cursorIndexOfSortNo)) {
              _item.sort_no = null;
            } else {
              _item.sort_no = _cursor.getString(_cursorIndexOfSortNo);
            }
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _item.valid = null;
            } else {
              _item.valid = _cursor.getString(_cursorIndexOfValid);
            }
            if (_cursor.isNull(_cursorIndexOfAppid)) {
              _item.appid = null;
            } else {
              _item.appid = _cursor.getString(_cursorIndexOfAppid);
            }
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _item.note = null;
            } else {
              _item.note = _cursor.getString(_cursorIndexOfNote);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs on the database's transaction executor, chosen by the true argument, and completes with
  // the row id SQLite reports for the insert; for a bean with id 0 this is the key the database
  // chose.
  @Override
  public ListenableFuture<Long> insertMaterial(final DBMaterialBean material) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // endTransaction in finally commits only when setTransactionSuccessful has run; if the
        // insert throws, the transaction is rolled back and the future fails with that exception.
        // Once committed, the LiveData reads watching MaterialBean run again.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDBMaterialBean.insertAndReturnId(material);
          // Must come after the insert and before endTransaction; if it is skipped, endTransaction
          // rolls the insert back even though a row id was returned.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Completes with the number of rows the DELETE removed, 0 when no row has that id; the LiveData
  // reads re-run after the commit.
  @Override
  public ListenableFuture<Integer> deleteById(final long id) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement when it is free; binding position 1
        // fills the recordID placeholder before the transaction opens.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows this DELETE removed.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and inside finally, so the statement goes back to its
          // shared slot even when the delete throws, and the next deleteById can reuse it.
          __deleteByIdStatement.release(_stmt);
        }
      }
    });
  }

  // Completes with the number of rows changed, 0 when no row has the bean's id; a constraint
  // failure aborts the UPDATE and the future fails with that exception.
  @Override
  public ListenableFuture<Integer> updateMaterial(final DBMaterialBean material) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // The total only carries the single count from handle, since one bean is updated per
          // call.
          _total +=  __updateAdapterOfDBMaterialBean.handle(material);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deletes by the bean's id alone, giving the same result as deleteById with that id, but through
  // the deletion adapter instead of the shared statement; completes with the number of rows
  // removed.
  @Override
  public ListenableFuture<Integer> deleteMaterial(final DBMaterialBean material) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle binds the bean's id into the DELETE and returns how many rows it removed, 0
          // when none match.
          _total +=  __deletionAdapterOfDBMaterialBean.handle(material);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          // If setTransactionSuccessful was not reached, this rolls back, so a failed delete
          // leaves the table unchanged and the LiveData reads see no change.
          __db.endTransaction();
        }
      }
    });
  }
}
