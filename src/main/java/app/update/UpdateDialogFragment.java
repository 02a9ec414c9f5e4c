/*
 * Shows a dialog with the installed and offered app versions, downloads an APK from a URL and
 * hands it to the system package installer. newInstance puts the title in the fragment arguments
 * but keeps the tip and new version in static fields, so the last call wins for every instance.
 * onViewCreated binds the views, fills them, hides both buttons and at once starts a DownloadTask.
 * That task reads downloadUrl, so setDownloadUrl must be called before the view is created; a null
 * URL throws inside the task and ends as the failure message.
 */
package app.update;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belvofen.ottplayer.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDialogFragment extends DialogFragment {
    /**
     * Static and shared across instances; 0 means no tip was passed, and onViewCreated then shows
     * the checking string.
     */
    private static int tipResId = 0;
    /**
     * A null or empty value is shown as "--".
     */
    private static String newVersion = null;
    TextView currentVersionView;
    TextView newVersionView;
    TextView tipView;
    Button acceptButton;
    Button notNowButton;
    private String downloadUrl;

    /**
     * Only the title goes into the arguments Bundle; newVer and res are written to the static
     * fields above.
     */
    public static UpdateDialogFragment newInstance(String title, String newVer, int res) {
        UpdateDialogFragment frag = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        tipResId = res;
        newVersion = newVer;
        return frag;
    }

    /**
     * This and the other setters do nothing until onViewCreated has bound the views, because the
     * view fields are still null before then.
     */
    public void setCurrentVersion(String version) {
        if (currentVersionView != null) {
            currentVersionView.setText(version);
        }
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setNewVersion(String version) {
        if (newVersionView != null) {
            newVersionView.setText(version);
        }
    }

    public void setTip(int resId) {
        if (tipView != null) {
            tipView.setText(resId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_update, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentVersionView = view.findViewById(R.id.current_version);
        newVersionView = view.findViewById(R.id.new_version);
        tipView = view.findViewById(R.id.tip_available);
        acceptButton = view.findViewById(R.id.btn_accept_update);
        notNowButton = view.findViewById(R.id.btn_not_now);
        // Accept starts a fresh download; onPreExecute disables the button, so it cannot be
        // pressed again while a task runs.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DownloadTask().execute();
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Reads the installed versionName through the package manager; if the package is not
        // found, "N/A" is shown instead.
        String cName = getActivity().getApplicationContext().getPackageName();
        String currentVersion;
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(cName, 0);
            currentVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            currentVersion = "N/A";
        }

        setCurrentVersion(currentVersion);
        setNewVersion(TextUtils.isEmpty(newVersion) ? "--" : newVersion);
        setTip(tipResId == 0 ? R.string.update_available_checking : tipResId);
        // Falls back to "System Update" when no title argument was set.
        String title = getArguments().getString("title", "System Update");
        getDialog().setTitle(title);
        // Both buttons are hidden, but the title still decides which one gets the tint and focus.
        // The match ignores case, so "update at startup" picks accept.
        acceptButton.setVisibility(View.GONE);
        notNowButton.setVisibility(View.GONE);
        if (title.equalsIgnoreCase("Update at Startup")) {
            acceptButton.setBackgroundTintList(getResources().getColorStateList(R.color.dlg_update_btn_tint));
            acceptButton.requestFocus();
        } else {
            notNowButton.setBackgroundTintList(getResources().getColorStateList(R.color.dlg_update_btn_tint));
            notNowButton.requestFocus();
        }
        // The download starts as soon as the view exists, without waiting for accept.
        new DownloadTask().execute();
    }

    // Downloads the update APK and hands it to the package installer.
    class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            // Becomes true only after the whole body is copied; installApk runs inside the same
            // try, so an exception it throws also turns the result false.
            Boolean flag = false;
            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                // This can be null when external storage is unavailable, and the
                // NullPointerException that follows is caught below as a failure.
                File file = getActivity().getExternalFilesDir("update");
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(file, "update.apk");
                // Deletes any older APK, so a stale file is never installed if this download fails
                // partway.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // The first connection supplies only the length, and the body is read through a
                // second connection from openStream; the length is -1 when unknown, and then no
                // progress is published.
                int lengthOfFile = connection.getContentLength();
                try (FileOutputStream fos = new FileOutputStream(apkFile);
                     DataInputStream stream = new DataInputStream(url.openStream())) {
                    byte buffer[] = new byte[4096];
                    int total = 0;
                    int count;
                    while ((count = stream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        total += count;
                        // For example, 2048 of 4096 bytes gives 50; a full copy gives 100.
                        if (lengthOfFile > 0) publishProgress((int) (total * 100.0 / lengthOfFile));
                    }
                }
                flag = true;
                // Runs on the background thread, before onPostExecute.
                installApk(apkFile);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("almond", e.toString());
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success only a log line is written, since installApk has already dismissed the
            // dialog.
            if (aBoolean) {
                Log.e("almond", "Download Done");
            } else {
                acceptButton.setEnabled(true);
                tipView.setText("Update Failed. While updating, some errors are occurred. Please retry again.");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            final int progress = values[0];
            String text;
            // Only 100 reaches this branch, so the last update shows "Installing... ".
            if (progress > 99) {
                text = "Installing... ";
            } else {
                text = "Downloading... " + progress + "%";
            }
            tipView.setText(text);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            acceptButton.setEnabled(false);
        }

        private void installApk(File apkFile) {
            if (apkFile.exists()) {
                Uri fromFileUri = Uri.fromFile(apkFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    fromFileUri = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext().getPackageName(),
                            apkFile);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, fromFileUri);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(fromFileUri,
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
            // The dialog is dismissed even when the APK file does not exist.
            dismiss();
        }
    }
}
