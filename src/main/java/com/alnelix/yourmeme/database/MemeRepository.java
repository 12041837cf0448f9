package com.alnelix.yourmeme.database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.util.Log;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;
import com.alnelix.yourmeme.status.StatusEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Use for some management in database
 */
public class MemeRepository {

   static String TAG = "MEME_DEBUG";
   private CompilationDao compilationDao;
   private LiveData<List<Compilation>> compilations;

   private Application application;

   private LiveData<List<MemeSound>> sounds;
   private MemeSoundDao soundDao;

   /**
    * Both lists are queried once here, so getCompilations hands out the same LiveData on every
    * call.
    */
   MemeRepository(Application application) {
      Log.d(TAG, " Repository(Application application){");
      this.application = application;
      AppDatabase db = AppDatabase.getInstance(application);
      compilationDao = db.getCompilationDao();
      compilations = compilationDao.getAllCompilations();

      soundDao = db.getMemeSoundDao();
      sounds = db.getMemeSoundDao().getAllMemeSounds();
   }

   public LiveData<List<Compilation>> getCompilations() {
      return compilations;
   }

   /**
    * Unlike getCompilations, this queries on every call and ignores the cached sounds field.
    */
   public LiveData<List<MemeSound>> getSounds(String compilationName) {
      return soundDao.getMemeSoundsByCompilation(compilationName);
   }

   public void insertCompilation(Compilation compilation) {
      new InsertCompilationTask(compilationDao).execute(compilation);
   }

   public void insertSound(MemeSound sound) {
      new InsertSoundTask(soundDao, application).execute(sound);
   }

   /**
    * The task is static so it keeps no reference to the repository.
    */
   private static class InsertCompilationTask extends AsyncTask<Compilation, Void, Void> {
      private CompilationDao compilationDao;

      InsertCompilationTask(CompilationDao compilationDao) {
         this.compilationDao = compilationDao;
      }

      @Override
      protected Void doInBackground(final Compilation... params) {
         // Only params[0] is used: extra items are ignored, and calling execute with no items
         // throws.
         Log.d(TAG, "insert =>" + params[0].getName());
         compilationDao.insert(params[0]);
         return null;
      }
   }

   private static class InsertSoundTask extends AsyncTask<MemeSound, Void, Void> {
      private MemeSoundDao soundDao;
      /**
       * The Application context is kept only to read the string resource after the insert.
       */
      private Application application;

      InsertSoundTask(MemeSoundDao soundDao, Application application) {
         this.soundDao = soundDao;
         this.application = application;
      }

      @Override
      protected Void doInBackground(final MemeSound... params) {
         soundDao.insert(params[0]);
         return null;
      }

      /**
       * This runs on the main thread after every single sound insert. Subscribers get the done
       * text once per sound; the first load posts FINISH_FIRST_LOAD itself after the last insert.
       */
      @Override
      protected void onPostExecute(Void aVoid) {
         EventBus.getDefault().post(
                 new StatusEvent(
                         StatusEvent.EventType.STATUS_TEXT,
                         application.getResources().getString(R.string.done))
         );
      }
   }
}
