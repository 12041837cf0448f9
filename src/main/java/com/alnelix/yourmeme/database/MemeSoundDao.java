/*
 * Data access contract for sounds: insert one, observe all, or observe one compilation's sounds.
 */
package com.alnelix.yourmeme.database;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface MemeSoundDao {
    void insert(MemeSound sound);

    LiveData<List<MemeSound>> getAllMemeSounds();

    LiveData<List<MemeSound>> getMemeSoundsByCompilation (String compilationName);
}
