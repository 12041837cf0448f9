/*
 * Implements MemeSoundDao with SQL on the meme_sound table. insert binds a MemeSound onto an
 * INSERT OR REPLACE statement inside a transaction. Each of the two read methods returns LiveData
 * from its own ComputableLiveData. That object holds one bound query, maps cursor rows to
 * MemeSound objects, and recomputes whenever the invalidation tracker reports a change to
 * meme_sound. Both reads sort by name, and one also filters on compilationName.
 */
package com.alnelix.yourmeme.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MemeSoundDao_Impl implements MemeSoundDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MemeSound> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public MemeSoundDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MemeSound>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so a new id is assigned. A nonzero id, or a
        // repeat of an existing (name, compilationName) pair, replaces the matching row.
        return "INSERT OR REPLACE INTO `meme_sound`(`id`,`compilationName`,`name`,`description`,`imageName`,`soundName`,`verified`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemeSound value) {
        stmt.bindLong(1, value.getId());
        // compilationName, imageName and soundName are NOT NULL with no default, so a null in any
        // of them aborts the insert. A null name or description is stored as NULL.
        if (value.getCompilationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompilationName());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getImageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageName());
        }
        if (value.getSoundName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSoundName());
        }
        final int _tmp;
        // verified is stored as 1 or 0 and read back as true for any nonzero value.
        _tmp = value.isVerified() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM meme_sound";
        return query;
      }
    };
  }

  @Override
  public void insert(MemeSound sound) {
    // endTransaction() is in finally and always runs; setTransactionSuccessful() runs only if the insert returns normally.
    database.beginTransaction();
    try {
      insertionAdapter.insert(sound);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<MemeSound>> getAllMemeSounds() {
    // With no WHERE clause, every sound is returned. In ascending order SQLite puts rows with a
    // NULL name first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM meme_sound ORDER BY `name` ASC", 0);
    return new ComputableLiveData<List<MemeSound>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<MemeSound> compute() {
        // Made once, on the first run of compute(), then reused.
        if (_observer == null) {
          // Registered weakly with the tracker; the _observer field keeps it alive while this
          // LiveData exists. On a change, invalidate() reruns compute against the same statement.
          _observer = new InvalidationTracker.Observer("meme_sound") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each run reads the whole result into a new list, so observers get a fresh snapshot and
        // never a live cursor.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCompilationName = _cursor.getColumnIndexOrThrow("compilationName");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
          final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
          final int _cursorIndexOfVerified = _cursor.getColumnIndexOrThrow("verified");
          // Sized from the row count before iterating, so the list does not grow while rows are
          // added.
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
            // Column values go to the constructor in its parameter order; id is not a constructor
            // argument and is set right after.
            _item = new MemeSound(_tmpCompilationName,_tmpName,_tmpDescription,_tmpImageName,_tmpSoundName,_tmpVerified);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<MemeSound>> getMemeSoundsByCompilation(String compilationName) {
    // The argument is bound once here and reused by every later run of compute().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from meme_sound WHERE compilationName = ? ORDER BY `name` ASC ", 1);
    // A null argument binds NULL. In SQL, "compilationName = NULL" is never true, so the LiveData
    // then always holds an empty list.
    if (compilationName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, compilationName);
    }
    // Each call builds its own LiveData, observer and statement, so two calls with different names
    // update independently.
    return new ComputableLiveData<List<MemeSound>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<MemeSound> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("meme_sound") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the query with the compilation name bound above. Only rows of that compilation,
        // sorted by name, reach the list.
        final Cursor _cursor = database.query(_statement);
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
          // An unknown compilation yields an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the statement, along with its bound compilation name, once this LiveData source
        // is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
