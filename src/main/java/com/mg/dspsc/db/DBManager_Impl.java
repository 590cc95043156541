/*
 * Defines five SQLite tables that hold favorite and history records, work items, materials and
 * music entries, and hands out one DAO object for each. createOpenHelper wraps a schema-version-7
 * delegate in a RoomOpenHelper. The delegate creates, drops and checks the tables and passes
 * lifecycle events on to the registered callbacks. The configured factory then builds the real
 * SQLite helper around it. The invalidation tracker watches the same five table names, and
 * clearAllTables empties those tables. The DAO fields are shared between threads and are filled on
 * first use by double-checked locking, so each getter keeps returning one instance.
 */
package com.mg.dspsc.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mg.dspsc.db.dao.FavoriteDao;
import com.mg.dspsc.db.dao.FavoriteDaoImpl;
import com.mg.dspsc.db.dao.MaterialBeanDao;
import com.mg.dspsc.db.dao.MaterialBeanDaoImpl;
import com.mg.dspsc.db.dao.MaterialDao;
import com.mg.dspsc.db.dao.MaterialDaoImpl;
import com.mg.dspsc.db.dao.RecordDao;
import com.mg.dspsc.db.dao.RecordDaoImpl;
import com.mg.dspsc.db.dao.WorkInfoDao;
import com.mg.dspsc.db.dao.WorkInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete DBManager whose table names and column lists must stay identical across
 * createAllTables, dropAllTables, onValidateSchema, clearAllTables and createInvalidationTracker.
 * A table added to only one of these places would fail validation or be missed by clearing and
 * change tracking.
 */
public final class DBManager_Impl extends DBManager {
  /**
   * Null until getWorkInfoDao first runs. volatile lets the unlocked first read in the getter see
   * an instance written inside the synchronized block. The other four DAO fields work the same
   * way.
   */
  private volatile WorkInfoDao workInfoDao;

  /**
   * Holds a MaterialDao built as MaterialDaoImpl and is returned by getMusicInfoDao, so the field
   * name, getter name and type differ.
   */
  private volatile MaterialDao musicInfoDao;

  private volatile MaterialBeanDao materialBeanDao;

  private volatile FavoriteDao favoriteDao;

  private volatile RecordDao recordDao;

  /**
   * Room calls this while building the database. The delegate below plus the two hash strings go
   * into RoomOpenHelper. On open, Room compares the hash stored in room_master_table with these
   * strings to detect a schema that does not match this code.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 7. A file on disk with an older version needs migrations from the
    // configuration. Otherwise, when the configuration allows destructive fallback, dropAllTables
    // and then createAllTables run instead.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite keep a per-table counter, so a deleted recordID is not handed
        // out again. FavoriteRecords and HistoryRecords have the same three-column layout.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
        // Only workID, timeStamp, videoRatio, frameRate and type are NOT NULL. Every other column
        // accepts null, and onValidateSchema expects exactly these 34 columns with these types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkInfo` (`workID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `field` TEXT, `keyField` TEXT, `imagesUrl` TEXT, `imageLocal` TEXT, `videoLocal` TEXT, `mp3Url` TEXT, `srtUrl` TEXT, `txt` TEXT, `mainIdea` TEXT, `title` TEXT, `userId` TEXT, `status` TEXT, `imageSavePath` TEXT, `ttsSavePath` TEXT, `anchorId` TEXT, `anchorName` TEXT, `anchorSpeed` TEXT, `anchorVolume` TEXT, `bgmPath` TEXT, `bgmVolume` TEXT, `videoRatio` REAL NOT NULL, `resolution` TEXT, `videoSubtitle` TEXT, `videoSubtitlePosition` TEXT, `videoSubtitleColor` TEXT, `videoSubtitleSize` TEXT, `mp4CachePath` TEXT, `mp4ExportPath` TEXT, `frameRate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `error` TEXT, `bgmTemplate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MaterialBean` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `title` TEXT, `videourl` TEXT, `corverurl` TEXT, `duration` TEXT, `sampleurl` TEXT, `fontsize` TEXT, `timeStamp` INTEGER NOT NULL, `localPath` TEXT, `name` TEXT, `work_path` TEXT, `template_url` TEXT, `video_num` TEXT, `cover_url` TEXT, `video_size` TEXT, `specs` TEXT, `sort_no` TEXT, `valid` TEXT, `appid` TEXT, `note` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicInfo` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `url` TEXT, `typeid` TEXT, `typename` TEXT, `name` TEXT, `md5` TEXT, `score` TEXT, `size` TEXT, `provider` TEXT, `id` TEXT, `type` TEXT)");
        // A single row with fixed id 42 stores the identity hash. INSERT OR REPLACE overwrites
        // that row, so running createAllTables again does not add a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89eec00b945f13fc8f793362667798ca')");
      }

      // Runs during destructive migration. It removes the five entity tables but not
      // room_master_table, whose row createAllTables later replaces, and then notifies callbacks
      // that data was destroyed.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteRecords`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryRecords`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `MaterialBean`");
        _db.execSQL("DROP TABLE IF EXISTS `MusicInfo`");
        // mCallbacks is null when no callbacks were registered, so each forwarding loop checks for
        // null first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the database file is newly created, after the tables exist. Nothing is set
      // up here apart from forwarding to the callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the invalidation tracker is initialised on this
        // connection. Callbacks run last, so they see a database whose change tracking is already
        // installed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before any migration runs, so a migration can alter
      // tables without tripping them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No post-migration work is done for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each entity's expected schema with the table found in the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type affinity, not-null flag, primary-key position (1 for
        // the key, 0 otherwise), default value and source. TableInfo.read loads the real table
        // from the database and equals compares the two. The method returns on the first table
        // that differs. For example, if WorkInfo lacked bgmTemplate, FavoriteRecords and
        // HistoryRecords would pass, WorkInfo would fail, and MaterialBean and MusicInfo would not
        // be checked.
        final HashMap<String, TableInfo.Column> _columnsFavoriteRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsFavoriteRecords.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsFavoriteRecords.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsFavoriteRecords.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, 1));
        // The expected table declares no foreign keys or indices. Adding either to the database
        // without updating this description would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteRecords = new TableInfo("FavoriteRecords", _columnsFavoriteRecords, _foreignKeysFavoriteRecords, _indicesFavoriteRecords);
        final TableInfo _existingFavoriteRecords = TableInfo.read(_db, "FavoriteRecords");
        if (! _infoFavoriteRecords.equals(_existingFavoriteRecords)) {
          // The failure message gives the table name and entity class, then prints the expected
          // and found descriptions so the differing column can be found.
          return new RoomOpenHelper.ValidationResult(false, "FavoriteRecords(com.mg.dspsc.network.bean.DBFavoriteRecords).\n"
                  + " Expected:\n" + _infoFavoriteRecords + "\n"
                  + " Found:\n" + _existingFavoriteRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsHistoryRecords.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsHistoryRecords.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsHistoryRecords.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryRecords = new TableInfo("HistoryRecords", _columnsHistoryRecords, _foreignKeysHistoryRecords, _indicesHistoryRecords);
        final TableInfo _existingHistoryRecords = TableInfo.read(_db, "HistoryRecords");
        if (! _infoHistoryRecords.equals(_existingHistoryRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryRecords(com.mg.dspsc.network.bean.DBHistoryRecords).\n"
                  + " Expected:\n" + _infoHistoryRecords + "\n"
                  + " Found:\n" + _existingHistoryRecords);
        }
        // The map is sized for the 34 WorkInfo columns. Adding a column means updating this list,
        // the CREATE statement and the schema version together.
        final HashMap<String, TableInfo.Column> _columnsWorkInfo = new HashMap<String, TableInfo.Column>(34);
        _columnsWorkInfo.put("workID", new TableInfo.Column("workID", "INTEGER", true, 1, null, 1));
        _columnsWorkInfo.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsWorkInfo.put("field", new TableInfo.Column("field", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("keyField", new TableInfo.Column("keyField", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("imagesUrl", new TableInfo.Column("imagesUrl", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("imageLocal", new TableInfo.Column("imageLocal", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("videoLocal", new TableInfo.Column("videoLocal", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("mp3Url", new TableInfo.Column("mp3Url", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("srtUrl", new TableInfo.Column("srtUrl", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("txt", new TableInfo.Column("txt", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("mainIdea", new TableInfo.Column("mainIdea", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("imageSavePath", new TableInfo.Column("imageSavePath", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("ttsSavePath", new TableInfo.Column("ttsSavePath", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("anchorId", new TableInfo.Column("anchorId", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("anchorName", new TableInfo.Column("anchorName", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("anchorSpeed", new TableInfo.Column("anchorSpeed", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("anchorVolume", new TableInfo.Column("anchorVolume", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("bgmPath", new TableInfo.Column("bgmPath", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("bgmVolume", new TableInfo.Column("bgmVolume", "TEXT", false, 0, null, 1));
        // videoRatio is the only REAL column and is not-null, which matches the REAL NOT NULL
        // declaration in createAllTables.
        _columnsWorkInfo.put("videoRatio", new TableInfo.Column("videoRatio", "REAL", true, 0, null, 1));
        _columnsWorkInfo.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("videoSubtitle", new TableInfo.Column("videoSubtitle", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("videoSubtitlePosition", new TableInfo.Column("videoSubtitlePosition", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("videoSubtitleColor", new TableInfo.Column("videoSubtitleColor", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("videoSubtitleSize", new TableInfo.Column("videoSubtitleSize", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("mp4CachePath", new TableInfo.Column("mp4CachePath", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("mp4ExportPath", new TableInfo.Column("mp4ExportPath", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("frameRate", new TableInfo.Column("frameRate", "INTEGER", true, 0, null, 1));
        _columnsWorkInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsWorkInfo.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
        _columnsWorkInfo.put("bgmTemplate", new TableInfo.Column("bgmTemplate", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkInfo = new TableInfo("WorkInfo", _columnsWorkInfo, _foreignKeysWorkInfo, _indicesWorkInfo);
        final TableInfo _existingWorkInfo = TableInfo.read(_db, "WorkInfo");
        if (! _infoWorkInfo.equals(_existingWorkInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkInfo(com.mg.dspsc.network.bean.DBWorkInfo).\n"
                  + " Expected:\n" + _infoWorkInfo + "\n"
                  + " Found:\n" + _existingWorkInfo);
        }
        // MaterialBean has 21 columns. timeStamp is the only not-null column besides the key, and
        // the rest are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsMaterialBean = new HashMap<String, TableInfo.Column>(21);
        _columnsMaterialBean.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsMaterialBean.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("videourl", new TableInfo.Column("videourl", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("corverurl", new TableInfo.Column("corverurl", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("sampleurl", new TableInfo.Column("sampleurl", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("fontsize", new TableInfo.Column("fontsize", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsMaterialBean.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("work_path", new TableInfo.Column("work_path", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("template_url", new TableInfo.Column("template_url", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("video_num", new TableInfo.Column("video_num", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("video_size", new TableInfo.Column("video_size", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("specs", new TableInfo.Column("specs", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("sort_no", new TableInfo.Column("sort_no", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("valid", new TableInfo.Column("valid", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("appid", new TableInfo.Column("appid", "TEXT", false, 0, null, 1));
        _columnsMaterialBean.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaterialBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaterialBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaterialBean = new TableInfo("MaterialBean", _columnsMaterialBean, _foreignKeysMaterialBean, _indicesMaterialBean);
        final TableInfo _existingMaterialBean = TableInfo.read(_db, "MaterialBean");
        if (! _infoMaterialBean.equals(_existingMaterialBean)) {
          return new RoomOpenHelper.ValidationResult(false, "MaterialBean(com.mg.dspsc.network.bean.DBMaterialBean).\n"
                  + " Expected:\n" + _infoMaterialBean + "\n"
                  + " Found:\n" + _existingMaterialBean);
        }
        // The MusicInfo table is read and written through MaterialDao, not a DAO named after the
        // table.
        final HashMap<String, TableInfo.Column> _columnsMusicInfo = new HashMap<String, TableInfo.Column>(12);
        _columnsMusicInfo.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsMusicInfo.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsMusicInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("typeid", new TableInfo.Column("typeid", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("typename", new TableInfo.Column("typename", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsMusicInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusicInfo = new TableInfo("MusicInfo", _columnsMusicInfo, _foreignKeysMusicInfo, _indicesMusicInfo);
        final TableInfo _existingMusicInfo = TableInfo.read(_db, "MusicInfo");
        if (! _infoMusicInfo.equals(_existingMusicInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "MusicInfo(com.mg.dspsc.network.bean.DBMusicInfo).\n"
                  + " Expected:\n" + _infoMusicInfo + "\n"
                  + " Found:\n" + _existingMusicInfo);
        }
        // Reached only when all five tables match. A null message means there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "89eec00b945f13fc8f793362667798ca", "bbdf84a032d48d57d64ab98c3e721c32");
    // The open helper is configured with the application context and database name taken from the
    // Room configuration. The RoomOpenHelper acts as its callback, so the delegate above runs on
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the actual helper. The create, migrate and
    // validate callbacks run when that helper first opens the database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row but keeps the tables. assertNotMainThread rejects calls from the main thread
   * unless the configuration allows main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable database is obtained before the transaction starts, so the finally block can
    // use it even if a delete fails.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes share one transaction. setTransactionSuccessful is reached only when all
      // five succeed, so an exception rolls every table back. DELETE does not reset the
      // AUTOINCREMENT counters, so a table whose last recordID was 50 gives 51 to its next insert.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavoriteRecords`");
      _db.execSQL("DELETE FROM `HistoryRecords`");
      _db.execSQL("DELETE FROM `WorkInfo`");
      _db.execSQL("DELETE FROM `MaterialBean`");
      _db.execSQL("DELETE FROM `MusicInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint the WAL and reclaim space once no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction leaves it open and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No shadow tables and no views are tracked, only the five entity tables. Observers registered
   * on these names are notified after writes to them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoriteRecords","HistoryRecords","WorkInfo","MaterialBean","MusicInfo");
  }

  /**
   * Maps each DAO interface to the type converters its implementation requires, so Room can check
   * those converters against the ones supplied in the configuration.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WorkInfoDao.class, WorkInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MaterialBeanDao.class, MaterialBeanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MaterialDao.class, MaterialDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set because no auto-migration specs are declared.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns no auto-migrations, so upgrades from older versions rely only on migrations given in
   * the configuration or on destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Double-checked locking keeps one instance per database. For example, if two threads both see
   * null, one enters the lock and constructs the DAO. The other then finds the field set on its
   * recheck and returns that same object. The remaining four getters follow this pattern.
   */
  @Override
  WorkInfoDao getWorkInfoDao() {
    if (workInfoDao != null) {
      return workInfoDao;
    } else {
      synchronized(this) {
        if(workInfoDao == null) {
          workInfoDao = new WorkInfoDaoImpl(this);
        }
        return workInfoDao;
      }
    }
  }

  /**
   * Returns the single MaterialBeanDaoImpl, built on first call under the lock on this database
   * object.
   */
  @Override
  MaterialBeanDao getMaterialBeanDao() {
    if (materialBeanDao != null) {
      return materialBeanDao;
    } else {
      synchronized(this) {
        if(materialBeanDao == null) {
          materialBeanDao = new MaterialBeanDaoImpl(this);
        }
        return materialBeanDao;
      }
    }
  }

  /**
   * Returns the single FavoriteDaoImpl for this database, created once under the lock.
   */
  @Override
  FavoriteDao getFavoriteDao() {
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDaoImpl(this);
        }
        return favoriteDao;
      }
    }
  }

  /**
   * Returns the MaterialDaoImpl stored in musicInfoDao, not a separate music-specific class.
   */
  @Override
  MaterialDao getMusicInfoDao() {
    if (musicInfoDao != null) {
      return musicInfoDao;
    } else {
      synchronized(this) {
        if(musicInfoDao == null) {
          musicInfoDao = new MaterialDaoImpl(this);
        }
        return musicInfoDao;
      }
    }
  }

  /**
   * Returns the single RecordDaoImpl, built lazily under the same lock that guards the other DAO
   * fields.
   */
  @Override
  RecordDao getRecordDao() {
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new RecordDaoImpl(this);
        }
        return recordDao;
      }
    }
  }
}
