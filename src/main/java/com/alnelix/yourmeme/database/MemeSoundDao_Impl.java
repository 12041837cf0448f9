package com.alnelix.yourmeme.database;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MemeSoundDao_Impl implements MemeSoundDao {
  private final android.arch.b.b.e database;

  private final android.arch.b.b.b_2<MemeSound> insertionAdapter;

  private final android.arch.b.b.i deleteAllStatement;

  public MemeSoundDao_Impl(android.arch.b.b.e database) {
    this.database = database;
    this.insertionAdapter = new android.arch.b.b.b_2<MemeSound>(database) {
      @Override
      public String a() {
        // nullif maps id 0 to NULL so SQLite assigns a new id. OR REPLACE deletes a row with the
        // same id, or the same name and compilationName, before inserting. With a null name no
        // conflict arises, so duplicates accumulate.
        return "INSERT OR REPLACE INTO `meme_sound`(`id`,`compilationName`,`name`,`description`,`imageName`,`soundName`,`verified`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, MemeSound value) {
        stmt.a(1, value.getId());
        // compilationName, imageName and soundName are NOT NULL with no default, so a null in any
        // of them makes the insert fail; name and description may be null.
        if (value.getCompilationName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getCompilationName());
        }
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getDescription());
        }
        if (value.getImageName() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getImageName());
        }
        if (value.getSoundName() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getSoundName());
        }
        final int _tmp;
        // Stored as 1 or 0; reading treats any nonzero value as true.
        _tmp = value.isVerified() ? 1 : 0;
        stmt.a(7, _tmp);
      }
    };
    this.deleteAllStatement = new android.arch.b.b.i(database) {
      @Override
      public String a() {
        String query = "DELETE FROM meme_sound";
        return query;
      }
    };
  }

  @Override
  public void insert(MemeSound sound) {
    // g() is in finally and always runs; h() runs only if the insert returns normally.
    database.f();
    try {
      insertionAdapter.a(sound);
      database.h();
    } finally {
      database.g();
    }
  }

  @Override
  public LiveData<List<MemeSound>> getAllMemeSounds() {
    // SQLite sorts NULL before any text in ascending order, so unnamed sounds come first.
    final android.arch.b.b.h _statement = android.arch.b.b.h.a("SELECT * FROM meme_sound ORDER BY `name` ASC", 0);
    return new android.arch.lifecycle.b_2<List<MemeSound>>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected List<MemeSound> c() {
        // Made once, on the first run of c(), then reused.
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("meme_sound") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          database.i().b(_observer);
        }
        // The cursor is closed in finally, even if a lookup throws.
        final Cursor _cursor = database.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCompilationName = _cursor.getColumnIndexOrThrow("compilationName");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
          final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
          final int _cursorIndexOfVerified = _cursor.getColumnIndexOrThrow("verified");
          final List<MemeSound> _result = new ArrayList<MemeSound>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MemeSound _item;
            final String _tmpCompilationName;
            _tmpCompilationName = _cursor.getString(_cursorIndexOfCompilationName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImageName;
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            final String _tmpSoundName;
            _tmpSoundName = _cursor.getString(_cursorIndexOfSoundName);
            final boolean _tmpVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVerified);
            _tmpVerified = _tmp != 0;
            _item = new MemeSound(_tmpCompilationName,_tmpName,_tmpDescription,_tmpImageName,_tmpSoundName,_tmpVerified);
            final int _tmpId;
            // id is not a constructor argument, so it is set after the item is built.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }

  @Override
  public LiveData<List<MemeSound>> getMemeSoundsByCompilation(String compilationName) {
    // The argument is bound once here and reused by every later run of c().
    final android.arch.b.b.h _statement = android.arch.b.b.h.a("SELECT * from meme_sound WHERE compilationName = ? ORDER BY `name` ASC ", 1);
    // A null name binds NULL, and "= NULL" is never true in SQL, so the list is always empty.
    if (compilationName == null) {
      _statement.a(1);
    } else {
      _statement.a(1, compilationName);
    }
    return new android.arch.lifecycle.b_2<List<MemeSound>>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected List<MemeSound> c() {
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("meme_sound") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          database.i().b(_observer);
        }
        final Cursor _cursor = database.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCompilationName = _cursor.getColumnIndexOrThrow("compilationName");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
          final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
          final int _cursorIndexOfVerified = _cursor.getColumnIndexOrThrow("verified");
          final List<MemeSound> _result = new ArrayList<MemeSound>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MemeSound _item;
            final String _tmpCompilationName;
            _tmpCompilationName = _cursor.getString(_cursorIndexOfCompilationName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImageName;
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            final String _tmpSoundName;
            _tmpSoundName = _cursor.getString(_cursorIndexOfSoundName);
            final boolean _tmpVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVerified);
            _tmpVerified = _tmp != 0;
            _item = new MemeSound(_tmpCompilationName,_tmpName,_tmpDescription,_tmpImageName,_tmpSoundName,_tmpVerified);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }
}
