package com.mg.dspsc.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.guava.GuavaRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.dspsc.network.bean.DBWorkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the WorkInfo table, written in the shape of the generated MaterialDaoImpl. Writes
 * return a ListenableFuture that runs on the database's transaction executor, each in its own
 * transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkInfoDaoImpl implements WorkInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBWorkInfo> __insertionAdapterOfDBWorkInfo;

  private final EntityDeletionOrUpdateAdapter<DBWorkInfo> __updateAdapterOfDBWorkInfo;

  public WorkInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBWorkInfo = new EntityInsertionAdapter<DBWorkInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0): a work with workID 0 gets a new id; any other id replaces that row.
        return "INSERT OR REPLACE INTO `WorkInfo` (`workID`,`timeStamp`,`field`,`keyField`,`imagesUrl`,`imageLocal`,`videoLocal`,`mp3Url`,`srtUrl`,`txt`,`mainIdea`,`title`,`userId`,`status`,`imageSavePath`,`ttsSavePath`,`anchorId`,`anchorName`,`anchorSpeed`,`anchorVolume`,`bgmPath`,`bgmVolume`,`videoRatio`,`resolution`,`videoSubtitle`,`videoSubtitlePosition`,`videoSubtitleColor`,`videoSubtitleSize`,`mp4CachePath`,`mp4ExportPath`,`frameRate`,`type`,`error`,`bgmTemplate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBWorkInfo value) {
        bindColumns(statement, value);
      }
    };
    this.__updateAdapterOfDBWorkInfo = new EntityDeletionOrUpdateAdapter<DBWorkInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `WorkInfo` SET `workID` = ?,`timeStamp` = ?,`field` = ?,`keyField` = ?,`imagesUrl` = ?,`imageLocal` = ?,`videoLocal` = ?,`mp3Url` = ?,`srtUrl` = ?,`txt` = ?,`mainIdea` = ?,`title` = ?,`userId` = ?,`status` = ?,`imageSavePath` = ?,`ttsSavePath` = ?,`anchorId` = ?,`anchorName` = ?,`anchorSpeed` = ?,`anchorVolume` = ?,`bgmPath` = ?,`bgmVolume` = ?,`videoRatio` = ?,`resolution` = ?,`videoSubtitle` = ?,`videoSubtitlePosition` = ?,`videoSubtitleColor` = ?,`videoSubtitleSize` = ?,`mp4CachePath` = ?,`mp4ExportPath` = ?,`frameRate` = ?,`type` = ?,`error` = ?,`bgmTemplate` = ? WHERE `workID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBWorkInfo value) {
        bindColumns(statement, value);
        statement.bindLong(35, value.workID);
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Resolves to the row id of the written work.
  @Override
  public ListenableFuture<Long> insert(final DBWorkInfo workInfo) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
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
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total += __updateAdapterOfDBWorkInfo.handle(workInfo);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /** Binds the 34 columns in table order, as both the insert and the update list them. */
  private static void bindColumns(SupportSQLiteStatement statement, DBWorkInfo value) {
    statement.bindLong(1, value.workID);
    statement.bindLong(2, value.timeStamp);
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
    statement.bindLong(31, value.frameRate);
    statement.bindLong(32, value.type);
    if (value.error == null) {
      statement.bindNull(33);
    } else {
      statement.bindString(33, value.error);
    }
    if (value.bgmTemplate == null) {
      statement.bindNull(34);
    } else {
      statement.bindString(34, value.bgmTemplate);
    }
  }
}
