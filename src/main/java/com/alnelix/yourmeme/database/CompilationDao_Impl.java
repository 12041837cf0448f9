/*
 * Implements CompilationDao with SQL on the compilation table. insert binds a Compilation's fields
 * onto an INSERT OR REPLACE statement inside a transaction. getAllCompilations returns LiveData
 * backed by a ComputableLiveData. Its compute step runs the ordered query and maps each row to a
 * Compilation. It registers an observer so that any change to compilation reported by the
 * invalidation tracker triggers a fresh compute.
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

public class CompilationDao_Impl implements CompilationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Compilation> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CompilationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Compilation>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new AUTOINCREMENT id. A
        // nonzero id, say 7, targets row 7, and OR REPLACE overwrites it. A clash on the unique
        // name also replaces the clashing row.
        return "INSERT OR REPLACE INTO `compilation`(`id`,`name`,`description`,`imageName`,`dataLink`,`downloaded`,`orderNum`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compilation value) {
        stmt.bindLong(1, value.getId());
        // A null name binds NULL. The name column is NOT NULL with no default, so SQLite aborts
        // the insert instead of replacing.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageName());
        }
        if (value.getDataLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDataLink());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read path treats any nonzero value as true.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getOrderNum());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM compilation";
        return query;
      }
    };
  }

  @Override
  public void insert(Compilation compilation) {
    // endTransaction() sits in finally and so always runs; setTransactionSuccessful() is reached only when the insert does not throw.
    database.beginTransaction();
    try {
      insertionAdapter.insert(compilation);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Compilation>> getAllCompilations() {
    // The statement is acquired once per call and reused by every compute of the returned
    // LiveData. It is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from compilation ORDER BY `orderNum` ASC", 0);
    return new ComputableLiveData<List<Compilation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Compilation> compute() {
        // Made once, on the first run of compute(), then reused on later runs.
        if (_observer == null) {
          // The tracker holds this observer weakly. The _observer field keeps it alive as long as
          // this LiveData exists. On a change, invalidate() reruns compute.
          _observer = new InvalidationTracker.Observer("compilation") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor reflects the table as of this compute; later writes reach observers only
        // through invalidation.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
          final int _cursorIndexOfDataLink = _cursor.getColumnIndexOrThrow("dataLink");
          final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
          final int _cursorIndexOfOrderNum = _cursor.getColumnIndexOrThrow("orderNum");
          // Presized to the row count, so adding each row does not grow the list.
          final List<Compilation> _result = new ArrayList<Compilation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Compilation _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImageName;
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            final String _tmpDataLink;
            _tmpDataLink = _cursor.getString(_cursorIndexOfDataLink);
            final boolean _tmpDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
            _tmpDownloaded = _tmp != 0;
            final int _tmpOrderNum;
            _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
            // The constructor takes no id, so it is set afterward from the id column.
            _item = new Compilation(_tmpName,_tmpDescription,_tmpImageName,_tmpDataLink,_tmpDownloaded,_tmpOrderNum);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
