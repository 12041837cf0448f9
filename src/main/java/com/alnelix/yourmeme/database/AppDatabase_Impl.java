package com.alnelix.yourmeme.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile CompilationDao _compilationDao;

  private volatile MemeSoundDao _memeSoundDao;

  @Override
  protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
    android.arch.b.b.g _openHelper = new android.arch.b.b.g(configuration, new android.arch.b.b.g.a_2(1) {
      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // Both tables are dropped outright, so every stored compilation and sound is lost when
        // this runs.
        _db.c("DROP TABLE IF EXISTS `compilation`");
        _db.c("DROP TABLE IF EXISTS `meme_sound`");
      }

      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // Types, NOT NULL flags and indices here must match the expected sets built in e() below,
        // or e() throws.
        _db.c("CREATE TABLE IF NOT EXISTS `compilation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `imageName` TEXT NOT NULL, `dataLink` TEXT, `downloaded` INTEGER NOT NULL, `orderNum` INTEGER NOT NULL)");
        _db.c("CREATE UNIQUE INDEX `index_compilation_name` ON `compilation` (`name`)");
        // name is nullable, and SQLite treats NULLs as distinct in a unique index, so several
        // unnamed sounds can share one compilationName.
        _db.c("CREATE TABLE IF NOT EXISTS `meme_sound` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `compilationName` TEXT NOT NULL, `name` TEXT, `description` TEXT, `imageName` TEXT NOT NULL, `soundName` TEXT NOT NULL, `verified` INTEGER NOT NULL)");
        _db.c("CREATE UNIQUE INDEX `index_meme_sound_name_compilationName` ON `meme_sound` (`name`, `compilationName`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same literal is passed as the first string argument at the end of this constructor
        // call; keep the two identical.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cfc7ade7eba4eb9d7aaa381bc8591f10\")");
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        // A null c_3 is skipped; otherwise each element is called in list order.
        if (AppDatabase_Impl.this.c_3 != null) {
          int size = AppDatabase_Impl.this.c_3.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.c_3.get(i).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        if (AppDatabase_Impl.this.c_3 != null) {
          int size = AppDatabase_Impl.this.c_3.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.c_3.get(i).a(_db);
          }
        }
      }

      // Rebuilds the expected columns, foreign keys and indices of each table and compares them
      // with what _db holds. Any difference throws, and the message names both sides.
      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsCompilation = new HashMap<String, android.arch.b.b.b.a_2.a_3>(7);
        // Each entry mirrors the CREATE TABLE text. The boolean is true exactly for NOT NULL
        // columns, and only id, the primary key, has 1 as its last argument.
        _columnsCompilation.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsCompilation.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", true, 0));
        _columnsCompilation.put("description", new android.arch.b.b.b.a_2.a_3("description", "TEXT", false, 0));
        _columnsCompilation.put("imageName", new android.arch.b.b.b.a_2.a_3("imageName", "TEXT", true, 0));
        _columnsCompilation.put("dataLink", new android.arch.b.b.b.a_2.a_3("dataLink", "TEXT", false, 0));
        _columnsCompilation.put("downloaded", new android.arch.b.b.b.a_2.a_3("downloaded", "INTEGER", true, 0));
        _columnsCompilation.put("orderNum", new android.arch.b.b.b.a_2.a_3("orderNum", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysCompilation = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesCompilation = new HashSet<android.arch.b.b.b.a_2.d>(1);
        // Name, uniqueness and column list must match the CREATE UNIQUE INDEX statement above.
        _indicesCompilation.add(new android.arch.b.b.b.a_2.d("index_compilation_name", true, Arrays.asList("name")));
        final android.arch.b.b.b.a_2 _infoCompilation = new android.arch.b.b.b.a_2("compilation", _columnsCompilation, _foreignKeysCompilation, _indicesCompilation);
        final android.arch.b.b.b.a_2 _existingCompilation = android.arch.b.b.b.a_2.a(_db, "compilation");
        if (! _infoCompilation.equals(_existingCompilation)) {
          throw new IllegalStateException("Migration didn't properly handle compilation(com.alnelix.yourmeme.database.Compilation).\n"
                  + " Expected:\n" + _infoCompilation + "\n"
                  + " Found:\n" + _existingCompilation);
        }
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsMemeSound = new HashMap<String, android.arch.b.b.b.a_2.a_3>(7);
        _columnsMemeSound.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsMemeSound.put("compilationName", new android.arch.b.b.b.a_2.a_3("compilationName", "TEXT", true, 0));
        _columnsMemeSound.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", false, 0));
        _columnsMemeSound.put("description", new android.arch.b.b.b.a_2.a_3("description", "TEXT", false, 0));
        _columnsMemeSound.put("imageName", new android.arch.b.b.b.a_2.a_3("imageName", "TEXT", true, 0));
        _columnsMemeSound.put("soundName", new android.arch.b.b.b.a_2.a_3("soundName", "TEXT", true, 0));
        _columnsMemeSound.put("verified", new android.arch.b.b.b.a_2.a_3("verified", "INTEGER", true, 0));
        // There are no foreign keys, so compilationName is tied to compilation.name by value only,
        // and a sound may name a compilation that has no row.
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysMemeSound = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesMemeSound = new HashSet<android.arch.b.b.b.a_2.d>(1);
        _indicesMemeSound.add(new android.arch.b.b.b.a_2.d("index_meme_sound_name_compilationName", true, Arrays.asList("name", "compilationName")));
        final android.arch.b.b.b.a_2 _infoMemeSound = new android.arch.b.b.b.a_2("meme_sound", _columnsMemeSound, _foreignKeysMemeSound, _indicesMemeSound);
        final android.arch.b.b.b.a_2 _existingMemeSound = android.arch.b.b.b.a_2.a(_db, "meme_sound");
        if (! _infoMemeSound.equals(_existingMemeSound)) {
          throw new IllegalStateException("Migration didn't properly handle meme_sound(com.alnelix.yourmeme.database.MemeSound).\n"
                  + " Expected:\n" + _infoMemeSound + "\n"
                  + " Found:\n" + _existingMemeSound);
        }
      }
    }, "cfc7ade7eba4eb9d7aaa381bc8591f10", "b47ad11f4947402ded234c5c3b62fd29");
    final android.arch.b.a.c.b_2 _sqliteConfig = android.arch.b.a.c.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openHelper)
        .a();
    final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.c c() {
    // These table names are the strings the DAO observers register with; keep them in step.
    return new android.arch.b.b.c(this, "compilation","meme_sound");
  }

  /**
   * Lazy creation with double-checked locking on this; the volatile field gives at most one DAO
   * per database object.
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
   * Same lazy, locked creation as getCompilationDao.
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
