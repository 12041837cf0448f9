/*
 * Shows a loading screen that, on first launch, downloads a zip of starter data, unpacks it into
 * the app's files directory under soundboard, and imports two tab-separated text files into the
 * database through the view model before opening MainActivity. A static background task does the
 * network, file and import work and reports back only by posting StatusEvents on EventBus. The
 * activity receives those events on the main thread while it is registered between onStart and
 * onStop, and uses them to move the progress bar, change the status text, or show an error dialog
 * with a Retry button. A marker status text posted after the imports makes the activity store
 * FIRST_LOAD_DONE as the data version, so later launches go straight to MainActivity.
 */
package com.alnelix.yourmeme;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;
import com.alnelix.yourmeme.database.AppViewModel;
import com.alnelix.yourmeme.database.Compilation;
import com.alnelix.yourmeme.database.MemeSound;
import com.alnelix.yourmeme.status.StatusEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends AppCompatActivity {

    public static String LOG_TAG = "MEME_DEBUG";
    /**
     * Where the first data comes from. Runs and tests point it at a local server.
     */
    public static String FIRST_DATA_URL = "https://files.example/soundboard-app/first_data.zip";
    /**
     * Codes for showErrorDialog; a value matching neither case shows nothing.
     */
    final int DIALOG_NO_INTERNET = 1;
    final int DIALOG_IO_ERROR = 2;
    /**
     * Stored as the data version once the import finishes; onCreate compares the saved version
     * with it to decide whether the loading work is skipped.
     */
    public static int FIRST_LOAD_DONE = 1;
    AppViewModel viewModel;
    ProgressBar progressBar;
    TextView statusText;
    int resumeCount;
    private AppPreferences appPreferences;
    /**
     * Built once in onCreate with errorDialogView as its content, so each showErrorDialog call
     * reuses the same dialog and rewrites the text and OK listener on the same view.
     */
    AlertDialog errorDialog;
    View errorDialogView;
    private Handler handler = new Handler();


    /**
     * Static so it holds the activity only through a weak reference; the files directory path is
     * copied at construction so the background steps need the activity only for resource strings.
     * No onPostExecute is overridden: every result, progress step and error reaches the screen as
     * an EventBus event.
     */
    private static class FirstLoadTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<LoadingActivity> activityRef;
        private String filesDirPath;
        private AppViewModel viewModel;

        /**
         * Reads getFilesDir at once, so it must be built while the activity is alive, as onCreate
         * does.
         */
        FirstLoadTask(AppViewModel viewModel, LoadingActivity context) {
            this.viewModel = viewModel;
            activityRef = new WeakReference<LoadingActivity>(context);
            filesDirPath = context.getFilesDir().getAbsolutePath();
        }


        /**
         * Streams the response body into soundboard/first_data.zip, creating the directory if
         * needed and overwriting any earlier zip, in 1024-byte chunks with one progress event per
         * chunk. Read or write failures propagate as IOException to doInBackground, which reports
         * them as an ERROR event.
         */
        File downloadFirstData(Response response) throws IOException {
            assert response.body() != null;
            InputStream inputStream = response.body().byteStream();
            long contentLength = response.body().contentLength();
            FileOutputStream output;

            File soundboardDir = new File(filesDirPath+ "/soundboard");
            if (!soundboardDir.exists()) {
                soundboardDir.mkdirs();
            }
            File zipFile = new File(soundboardDir, "first_data.zip");

            output = new FileOutputStream(zipFile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            try {
                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // before the progress is computed from the running total.
                while ((count = inputStream.read(data)) > 0) {
                    total += count;
                    output.write(data, 0, count);
                    // Percentage of the reported length. For example, 512000 bytes read of 1024000
                    // gives 50, which fits the bar's max of 100 set in onCreate. 0 with no length.
                    int progress = contentLength > 0 ? (int) (total * 100 / contentLength) : 0;
                    Log.d(LOG_TAG, " % download  = " + progress);
                    EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.PROGRESS_BAR, progress));
                }
            } finally {
                // Runs even when a read or write throws, so the file stream is closed before the
                // exception reaches the caller.
                output.close();
            }
            return zipFile;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If the activity is already gone or finishing, nothing is downloaded and no event is
            // posted.
            final LoadingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return null;

            Log.d(LOG_TAG, "doInBackground() => fistLoadingData ");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(FIRST_DATA_URL).get().build();
            Call call = client.newCall(request);
            try {
                // Blocks on the background thread; a connection failure or timeout lands in the
                // outer catch, which posts an ERROR event so the screen offers Retry.
                Response response = call.execute();
                // Only a 200 answer with a body goes on to download, unpack and import.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // step 1: download first data:
                        EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.STATUS_TEXT,
                                activity.getResources().getString(R.string.loading)));
                        File zipFile = downloadFirstData(response);
                        // step 2: extract and store data to database
                        EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.STATUS_TEXT,
                                activity.getResources().getString(R.string.extracting)));

                        // step 2.1: unzip file
                        String unzipLocation = filesDirPath+ "/soundboard";
                        // Unpacks into the same soundboard directory that holds the zip; the
                        // import methods then look for compilation_data under this directory.
                        AppUtils.unzip(zipFile, new File(unzipLocation));
                        Log.d(LOG_TAG, "Unzip file DONE");
                        // delete zip file
                        if (zipFile.exists() && zipFile.delete()) {
                            Log.d(LOG_TAG, "zip file deleted");
                        }

                        // step 2.2: insert sound data into sound database
                        importSoundData();

                        // step 2.3: insert compilation data into sound database
                        importCompilationData();

                        // step 3: finish once, after the last insert: the inserts queued above run
                        // first on the serial executor
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The text is a marker, not a message: onEvent matches this exact
                                // string to finish the first load instead of displaying it, so
                                // both places must change together.
                                EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.STATUS_TEXT, "FINISH_FIRST_LOAD"));
                            }
                        });

                    } catch (IOException e) {
                        // A failed download or unzip skips both imports and the finish event, so
                        // the data version stays unset and the next launch tries the first load
                        // again.
                        Log.e(LOG_TAG, e.getMessage());
                        EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.ERROR, e.getMessage()));
                    }
                } else {
                    // Any other answer is an error: the screen offers Retry.
                    Log.e(LOG_TAG, response.message());
                    EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.ERROR, response.message()));
                }
                // Releases the connection once the body has been consumed or the answer rejected.
                response.close();

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.getMessage());
                EventBus.getDefault().post(new StatusEvent(StatusEvent.EventType.ERROR, e.getMessage()));
            }
            return null;
        }

        /**
         * Reads compilation_data/data.txt line by line, tab-separated as name, description, image
         * name and order number, and inserts each valid row as a Compilation with an empty data
         * link and downloaded set to true. For example "Classics\tOld memes\tclassics.png\t2"
         * becomes a Compilation named Classics with image classics.png and order 2. A line with
         * fewer than four fields, such as an empty trailing line, ends the whole import rather
         * than being skipped. A missing file is only logged: no ERROR event is posted and the load
         * still finishes.
         */
        void importCompilationData() {
            Log.d(LOG_TAG, "importDataToCompilationTable()");
            try {
                String compilationDataFilePath = filesDirPath + "/soundboard/compilation_data/data.txt";
                Log.d(LOG_TAG, "Compilation data file Path: " + compilationDataFilePath);
                File compilationDataFile = new File(compilationDataFilePath);
                if (!compilationDataFile.exists()) {
                    Log.e(LOG_TAG, "no compilation data in FIRST LOAD");
                    return;
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(compilationDataFile)));
                String line;
                line = reader.readLine();
                while (line != null) {
                    String[] data = line.split("\t");
                    // each line needs four fields: the sort order is read from index 3
                    if (data.length < 4)
                        break;
                    String name = data[0].trim();
                    String description = data[1].trim();
                    String imageName = data[2].trim();
                    String dataLink = "";
                    boolean downloaded = true;
                    int orderNum = Integer.parseInt(data[3].trim());
                    // Rows with a blank name or image name are skipped, and reading goes on with
                    // the next line.
                    if (!name.equals("") && !imageName.equals("")) {
                        Compilation compilation = new Compilation(name, description, imageName, dataLink, downloaded, orderNum);
                        // insert compilation into compilation table
                        viewModel.insertCompilation(compilation);
                        Log.d(LOG_TAG, "insert new compilation: " + name + "_" + description + "_" + imageName);
                    }
                    try {
                        line = reader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }
                // Reached after the last line, when readLine has returned null.
                reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e(LOG_TAG, e1.getMessage());
            }
        }

        /**
         * Reads compilation_data/sound_data.txt, tab-separated as name, description, image name,
         * sound name and compilation name, and inserts each valid row as a verified MemeSound.
         * Unlike the compilation import, a line with fewer than five fields is skipped and reading
         * continues. For example "Bruh\tShort\tbruh.png\tbruh.mp3\tClassics" becomes a MemeSound
         * in compilation Classics. A missing file is only logged and does not stop the first load.
         */
        void importSoundData() {
            Log.d(LOG_TAG, "importDataToSoundTable()");
            try {
                String soundDataFilePath = filesDirPath + "/soundboard/compilation_data/sound_data.txt";
                File soundDataFile = new File(soundDataFilePath);
                Log.d(LOG_TAG, "meme sound data file Path: " + soundDataFilePath);

                if (!soundDataFile.exists()) {
                    Log.e(LOG_TAG, "no meme sound data in FIRST LOAD");
                    return;
                }
                BufferedReader memeSoundReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(soundDataFile)));
                String line = null;
                try {
                    line = memeSoundReader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.getMessage());
                }

                while (line != null) {
                    String[] data = line.split("\t");
                    if (data.length >= 5) {
                        String name = data[0].trim();
                        String description = data[1].trim();
                        String imageName = data[2].trim();
                        String soundName = data[3].trim();
                        String compilationName = data[4].trim();
                        boolean verified = true;
                        // A sound needs both a name and an image name to be stored.
                        if (!name.equals("") && !imageName.equals("")) {
                            // The constructor takes the compilation name first, ahead of the
                            // sound's own name.
                            MemeSound memeSound = new MemeSound(compilationName, name, description, imageName, soundName, verified);
                            viewModel.insertMemeSound(memeSound);
                            Log.d(LOG_TAG, "insert new meme sound : " + name + "_" + description + "_" + imageName + "_" + soundName + "_" + compilationName);
                        }
                    }
                    try {
                        line = memeSoundReader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }
                memeSoundReader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e(LOG_TAG, e1.getMessage());
            }
        }

    }
    /**
     * Shows the shared dialog, clears its window background so only the inflated layout is drawn,
     * points OK at cancelling the dialog, and sets the message for the given code. The background
     * is changed after show(), and getWindow is checked for null before use.
     */
    private void showErrorDialog(int errorType) {
        TextView txtError;
        switch(errorType) {
            case DIALOG_NO_INTERNET:
                errorDialog.show();
                if (errorDialog.getWindow() != null) {
                    errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                errorDialogView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingActivity.this.errorDialog.cancel();
                    }
                });
                txtError = errorDialogView.findViewById(R.id.txtErrorContent);
                txtError.setText(R.string.no_internet);
                break;
            case DIALOG_IO_ERROR:
                errorDialog.show();
                if (errorDialog.getWindow() != null) {
                    errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                errorDialogView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingActivity.this.errorDialog.cancel();
                    }
                });
                txtError = errorDialogView.findViewById(R.id.txtErrorContent);
                txtError.setText(R.string.io_error);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Holds the saved data version that decides below whether the first load runs.
        appPreferences = new AppPreferences(this);
        statusText = findViewById(R.id.txtStatus);
        progressBar = findViewById(R.id.progressBar);
        // Progress events carry a percentage, so the bar runs from 0 to 100.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // set retry btn invisible
        View btnRetry = findViewById(R.id.btnRetry);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing and starting the same intent creates a new instance, so onCreate runs
               // again and repeats the version check, network check and download from the start.
               Intent intent= getIntent();
               finish();
               startActivity(intent);
            }
        });

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(LoadingActivity.this);
        errorDialogView = getLayoutInflater().inflate(R.layout.error_dialog, null);
        dialogBuilder.setView(errorDialogView);
        errorDialog = dialogBuilder.create();
        // Scoped to this activity and handed to the task, which inserts all imported rows through
        // it.
        viewModel = ViewModelProviders.of(LoadingActivity.this).get(AppViewModel.class);

        // check data version
        if (appPreferences.getDataVersion() == FIRST_LOAD_DONE) {
            // The first load already finished earlier, so the loading screen is skipped.
            startActivity(new Intent(LoadingActivity.this, MainActivity.class));
            finish();
        } else {
            if (AppUtils.isNetworkConnected(LoadingActivity.this)) {
                // Runs on AsyncTask's default serial executor; the task keeps only a weak
                // reference to this activity.
                new FirstLoadTask(viewModel, LoadingActivity.this).execute();
            } else {
                // With no network no task is started; the user sees the dialog and can retry.
                Log.e(LOG_TAG," No internet connection");
                btnRetry.setVisibility(View.VISIBLE);
                showErrorDialog(DIALOG_NO_INTERNET);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG,"activity onDestroy()");
    }

    /**
     * Events are posted from the background thread; ThreadMode.MAIN delivers them on the main
     * thread so views can be changed here. Delivery happens only while registered between onStart
     * and onStop, and plain posts made while the screen is stopped are not replayed later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        if (event.type == StatusEvent.EventType.PROGRESS_BAR) {
            progressBar.setProgress(event.progress);
        } else if (event.type == StatusEvent.EventType.STATUS_TEXT) {
            // finish first load data
            if (event.text.equals("FINISH_FIRST_LOAD")) {
                // The version is saved before MainActivity starts, so any later launch takes the
                // skip branch in onCreate.
                appPreferences.setDataVersion(FIRST_LOAD_DONE);
                startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                finish();
            } else {
                statusText.setText(event.text);
            }
        } else if (event.type == StatusEvent.EventType.ERROR) {
            // The event's message is only logged by the task; the dialog always shows the io_error
            // text.
            View btnRetry = findViewById(R.id.btnRetry);
            btnRetry.setVisibility(View.VISIBLE);
            showErrorDialog(DIALOG_IO_ERROR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; no other code shown here reads it.
        resumeCount = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers each time the screen becomes visible; it pairs with the unregister in onStop
        // so the bus never holds a stopped activity.
        EventBus.getDefault().register(this);
        Log.d(LOG_TAG,"activity onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, events from a still-running task reach no subscriber and are dropped.
        EventBus.getDefault().unregister(this);
        Log.d(LOG_TAG,"activity onStop()");
    }
}
