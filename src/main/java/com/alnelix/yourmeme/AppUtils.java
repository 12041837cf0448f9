package com.alnelix.yourmeme;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {
    /**
     * Unzip a zip file.  Will overwrite existing files.
     *
     * @param zipFile Full path of the zip file you'd like to unzip.
     * @param location Full path of the directory you'd like to unzip to (will be created if it doesn't exist).
     * @throws IOException
     */
    static void unzip(File zipFile, File location) throws IOException {
        Log.d("MEME_DEBUG","unzip file: "+zipFile.getAbsolutePath());
        Log.d("MEME_DEBUG","des folder: "+location.getAbsolutePath());

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                File path = new File(location, ze.getName());
                // Reject entries that would be written outside the target directory
                if (!path.getCanonicalPath().startsWith(location.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                // For a file entry its parent is created, so archives without explicit directory
                // entries still extract.
                File dir = ze.isDirectory() ? path : path.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory()) {
                    continue;
                }

                // FileOutputStream truncates any existing file, which gives the overwrite
                // described above.
                FileOutputStream fout = new FileOutputStream(path);
                try {
                    int n;
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the current entry, not the whole archive.
                    // getNextEntry then moves on.
                    while ((n = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, n);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network. True means a connected link, not proven internet
        // access.
        return activeInfo != null && activeInfo.isConnected();

    }
}
