/*
 * Implements AppDatabase on two tables, compilation and meme_sound. createOpenHelper hands a
 * RoomOpenHelper delegate (schema version 1) to the configured SQLite helper factory. The delegate
 * creates, drops and checks the tables; on open it stores the database, starts invalidation
 * tracking and runs the registered callbacks. The invalidation tracker watches both tables, so the
 * DAOs' LiveData queries rerun after writes. Each DAO getter builds its DAO once, on first use,
 * around this same database object.
 */
package com.alnelix.yourmeme.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile CompilationDao _compilationDao;

  private volatile MemeSoundDao _memeSoundDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate supplies all table SQL. The first hash string passed at the end is the same one
    // written into room_master_table by createAllTables.
    RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run even when one or both tables are absent.
        _db.execSQL("DROP TABLE IF EXISTS `compilation`");
        _db.execSQL("DROP TABLE IF EXISTS `meme_sound`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Types, NOT NULL flags and indices here must match the expected sets built in
        // validateMigration() below, or it throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `compilation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `imageName` TEXT NOT NULL, `dataLink` TEXT, `downloaded` INTEGER NOT NULL, `orderNum` INTEGER NOT NULL)");
        // The unique name index means no two compilations share a name. Combined with INSERT OR
        // REPLACE in CompilationDao_Impl, inserting a second compilation named "Cats" deletes the
        // old "Cats" row and keeps the new one.
        _db.execSQL("CREATE UNIQUE INDEX `index_compilation_name` ON `compilation` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meme_sound` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `compilationName` TEXT NOT NULL, `name` TEXT, `description` TEXT, `imageName` TEXT NOT NULL, `soundName` TEXT NOT NULL, `verified` INTEGER NOT NULL)");
        // Uniqueness is on the pair, so the same sound name may appear in two compilations.
        // Because name is nullable and SQLite treats NULLs as distinct in unique indexes, rows
        // with a null name never collide.
        _db.execSQL("CREATE UNIQUE INDEX `index_meme_sound_name_compilationName` ON `meme_sound` (`name`, `compilationName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash so that a later open can compare it with the hash this
        // helper was built with.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cfc7ade7eba4eb9d7aaa381bc8591f10\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before tracker setup and callbacks so that both already work on
        // the opened database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // A null mCallbacks is skipped; otherwise each element is called in list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int size = AppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      // Only forwards to the registered callbacks in list order; all table creation happens in
      // createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int size = AppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the live database. Any difference in a column's type, NOT NULL flag or primary-key
      // position, or in the indexes, throws with both versions in the message. In each Column, the
      // last argument is the primary-key position: 1 for id, 0 for every other column.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCompilation = new HashMap<String, TableInfo.Column>(7);
        _columnsCompilation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompilation.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCompilation.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsCompilation.put("imageName", new TableInfo.Column("imageName", "TEXT", true, 0));
        _columnsCompilation.put("dataLink", new TableInfo.Column("dataLink", "TEXT", false, 0));
        _columnsCompilation.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        _columnsCompilation.put("orderNum", new TableInfo.Column("orderNum", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompilation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompilation = new HashSet<TableInfo.Index>(1);
        _indicesCompilation.add(new TableInfo.Index("index_compilation_name", true, Arrays.asList("name")));
        final TableInfo _infoCompilation = new TableInfo("compilation", _columnsCompilation, _foreignKeysCompilation, _indicesCompilation);
        final TableInfo _existingCompilation = TableInfo.read(_db, "compilation");
        if (! _infoCompilation.equals(_existingCompilation)) {
          throw new IllegalStateException("Migration didn't properly handle compilation(com.alnelix.yourmeme.database.Compilation).\n"
                  + " Expected:\n" + _infoCompilation + "\n"
                  + " Found:\n" + _existingCompilation);
        }
        // Same check for meme_sound; it runs only if compilation has already passed.
        final HashMap<String, TableInfo.Column> _columnsMemeSound = new HashMap<String, TableInfo.Column>(7);
        _columnsMemeSound.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMemeSound.put("compilationName", new TableInfo.Column("compilationName", "TEXT", true, 0));
        _columnsMemeSound.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMemeSound.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsMemeSound.put("imageName", new TableInfo.Column("imageName", "TEXT", true, 0));
        _columnsMemeSound.put("soundName", new TableInfo.Column("soundName", "TEXT", true, 0));
        _columnsMemeSound.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemeSound = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemeSound = new HashSet<TableInfo.Index>(1);
        _indicesMemeSound.add(new TableInfo.Index("index_meme_sound_name_compilationName", true, Arrays.asList("name", "compilationName")));
        final TableInfo _infoMemeSound = new TableInfo("meme_sound", _columnsMemeSound, _foreignKeysMemeSound, _indicesMemeSound);
        final TableInfo _existingMemeSound = TableInfo.read(_db, "meme_sound");
        if (! _infoMemeSound.equals(_existingMemeSound)) {
          throw new IllegalStateException("Migration didn't properly handle meme_sound(com.alnelix.yourmeme.database.MemeSound).\n"
                  + " Expected:\n" + _infoMemeSound + "\n"
                  + " Found:\n" + _existingMemeSound);
        }
      }
    }, "cfc7ade7eba4eb9d7aaa381bc8591f10", "b47ad11f4947402ded234c5c3b62fd29");
    // Routes the factory-built helper's create, open and upgrade events through _openHelper under
    // the configured database name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These table names are the ones the DAO observers register for; a write to either table
    // notifies the observers of that table.
    return new InvalidationTracker(this, "compilation","meme_sound");
  }

  /**
   * assertNotMainThread throws if this is called on the main thread. Both DELETEs share one
   * transaction, and endTransaction in finally rolls both back if either fails. Rows are removed,
   * but the tables and indexes stay.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `compilation`");
      _db.execSQL("DELETE FROM `meme_sound`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Lazily builds the DAO once, with double-checked locking on this database. The volatile field
   * lets the unlocked fast path see a fully built DAO.
   */
  @Override
  public CompilationDao getCompilationDao() {
    if (_compilationDao != null) {
      return _compilationDao;
    } else {
      synchronized(this) {
        if(_compilationDao == null) {
          _compilationDao = new CompilationDao_Impl(this);
        }
        return _compilationDao;
      }
    }
  }

  /**
   * Same lazy, locked single creation as getCompilationDao, for the sound DAO.
   */
  @Override
  public MemeSoundDao getMemeSoundDao() {
    if (_memeSoundDao != null) {
      return _memeSoundDao;
    } else {
      synchronized(this) {
        if(_memeSoundDao == null) {
          _memeSoundDao = new MemeSoundDao_Impl(this);
        }
        return _memeSoundDao;
      }
    }
  }
}
