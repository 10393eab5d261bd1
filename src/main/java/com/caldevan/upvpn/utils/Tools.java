/*
 * Holds two small helpers: showToast shows a long toast, and Download copies the bytes at one URL
 * into a fixed file on external storage on a background thread, reporting success as a Boolean.
 */
package com.caldevan.upvpn.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Tools {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the .ovpn profile at the given URL into profile/OpenVPNUDP.ovpn on external storage,
     * the file OpenVPNWrapper reads.
     */
    public static class Download extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... urls) {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "profile");
            // mkdirs returns false when the folder already exists, so its result is ignored; a
            // folder that truly can't be made shows up as the FileOutputStream's IOException
            // below.
            folder.mkdirs();
            // Only the first URL is used; try-with-resources closes both streams on success and on
            // failure.
            try (InputStream in = new URL(urls[0]).openStream();
                 OutputStream out = new FileOutputStream(new File(folder, "OpenVPNUDP.ovpn"))) {
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream, and writing just the read count keeps a short
                // last chunk from copying stale buffer bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return true;
            } catch (IOException e) {
                Log.w("Download", "profile not fetched: " + e.getMessage());
                return false;
            }
        }
    }
}
