/*
 * Gives the UI its data by holding one MemeRepository built from the application and passing every
 * call through to it. Reads return the repository's LiveData, and inserts are handed to it
 * unchanged.
 */
package com.alnelix.yourmeme.database;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

public class AppViewModel extends AndroidViewModel {
    private MemeRepository repository;
    String debugTag = "MEME_DEBUG";

    /**
     * The repository gets the application, not an activity, so it can outlive any one screen.
     */
    public AppViewModel (Application application) {
        super(application);
        repository = new MemeRepository(application);
    }

    public LiveData<List<MemeSound>> getMemeSoundsByCompilation(String compilationName) {
        return repository.getSounds(compilationName);
    }

    public void insertCompilation(Compilation compilation) {
        repository.insertCompilation(compilation);
    }

    public void insertMemeSound(MemeSound sound) {
        repository.insertSound(sound);
    }

    public LiveData<List<Compilation>> getCompilations() {
        return repository.getCompilations();
    }
}
