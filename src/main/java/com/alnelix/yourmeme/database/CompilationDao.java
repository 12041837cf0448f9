/*
 * Data access contract for compilations: insert one, or observe all of them.
 */
package com.alnelix.yourmeme.database;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface CompilationDao {
    void insert(Compilation compilation);

    LiveData<List<Compilation>> getAllCompilations();
}
