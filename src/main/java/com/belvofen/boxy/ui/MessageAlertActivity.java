/*
 * Shows a title and message passed in the intent, and the OK button acts on the intent action. The
 * news action just closes the screen. The app update action runs UpdateTask, which downloads the
 * APK at "link" into the app's external "update" folder and reports progress. It then checks that
 * the APK's signatures match the installed app and opens the system installer. If the download,
 * the signature check or any step fails, the message panel comes back with an error text. With any
 * other action, OK does nothing.
 */
package com.belvofen.boxy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belvofen.ottplayer.R;

import app.epg.IptvPortalUtils;
import app.epg.SettingsUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class MessageAlertActivity extends Activity implements View.OnClickListener {

    String title; String message;
    String link; String action;
    TextView titleView; TextView contentView;
    Button okButton; TextView updateMessage;
    ProgressBar progressBar;

    class UpdateTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Returns false when the archive cannot be read, carries no signatures, or this package is
         * not installed. It returns true only when both signature arrays are equal element by
         * element.
         */
        private boolean hasSameSignatures(File apkFile) {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
            try {
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * On Android N and later a FileProvider content URI, with the package name as authority,
         * replaces the file URI, since file URIs cannot be handed to other apps. The activity
         * finishes whether or not the file exists.
         */
        private void installApk(File apkFile) {

            if(apkFile.exists()) {
                Uri data = Uri.fromFile(apkFile);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    data = FileProvider.getUriForFile(MessageAlertActivity.this,
                            getPackageName(), apkFile);
                }
                Intent promptInstall = new Intent(Intent.ACTION_VIEW, data);
                promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                promptInstall.setDataAndType(data, "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The installer needs this grant to read the content URI.
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(promptInstall);   //start installation
            }
            finish();
        }

        @Override
        protected Boolean doInBackground(String... values) {
            try {
                URL url = new URL(link);
                URLConnection urlConnection = url.openConnection();

                // If external storage is unavailable this returns null, and the resulting
                // exception ends the task with false.
                File dir = getExternalFilesDir("update");
                if (!dir.exists()) dir.mkdir();

                File file = new File(dir, "update.apk");
                // A leftover APK from an earlier attempt is removed first; the delete result is
                // not checked.
                if (file.exists()) {
                    boolean isRemoved = file.delete();
                }

                // Used only for the progress percentage: 512000 of 1024000 bytes gives 50.
                // Throughout, any exception ends the task with false.
                // An unknown length (-1) shows no percentage.
                int totalLength = urlConnection.getContentLength();
                try (FileOutputStream fileOutput = new FileOutputStream(file);
                     DataInputStream dataInputStream = new DataInputStream(url.openStream())) {
                    byte[] buffer = new byte[1024]; int bufferLength = 0;
                    int downloadedLength = 0;

                    while ((bufferLength = dataInputStream.read(buffer)) != -1) {
                        fileOutput.write(buffer, 0, bufferLength);
                        downloadedLength +=bufferLength;
                        if (totalLength > 0) publishProgress((int) (downloadedLength * 100L / totalLength));
                    }
                }
                // A mismatched APK is deleted and is never handed to the installer.
                if (!hasSameSignatures(file)) {
                    file.delete();
                    return false;
                }
                installApk(file);   //start installation
                return true;
            } catch (final Exception e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Only a full 100 percent shows the installing text; lower values show the percentage.
            String message = progress[0] > 99 ? "Installing... " : "Downloading... "+progress[0]+"%";
            updateMessage.setText(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hiding the OK button keeps a second press from starting another task during the
            // download.
            findViewById(R.id.message_part).setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            findViewById(R.id.update_part).setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // On success nothing changes here, since installApk has already started the installer
            // and finished the activity.
            if(!result) {
                findViewById(R.id.message_part).setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                findViewById(R.id.update_part).setVisibility(View.GONE);

                titleView.setText("Update Failed.");
                contentView.setText("While updating, some errors are occurred. Please retry again." );
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ok_button) {

            // Actions other than these two leave the screen open with OK doing nothing.
            if(action.equals(IptvPortalUtils.newsPostedAction)) {
                finish();
            } else if(action.equals(IptvPortalUtils.appUpdatedAction)) {
                new UpdateTask().execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout inflates, so its strings use the chosen
        // language.
        SettingsUtils.applyLocale(this);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.message_alert);

        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");
        link = getIntent().getStringExtra("link");
        action = getIntent().getAction();

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        okButton = findViewById(R.id.ok_button);
        updateMessage = findViewById(R.id.update_message);
        progressBar = findViewById(R.id.progressBar);

        okButton.requestFocus();
        titleView.setText(title); contentView.setText(message);
        okButton.setOnClickListener(this);
    }
}
