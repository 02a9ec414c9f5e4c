// Stand-in for the PRDownloader library, which no registry here serves: a small working
// downloader. download(url, dir, name).build().start(listener) fetches the URL with okhttp on a
// background thread into dir/name and reports to the listener on the main thread.
package r1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PRDownloader {

    private static final OkHttpClient client = new OkHttpClient();

    private PRDownloader() {}

    /** The real library sets itself up here; the stand-in's client is made with the class. */
    public static void initialize(Context context) {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, new File(dirPath, fileName));
    }

    public static final class DownloadRequest {
        private final String url;
        private final File file;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest build() {
            return this;
        }

        public void start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                boolean done = false;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        done = true;
                    }
                } catch (IOException | RuntimeException e) {
                    // reported as an error below
                }
                final boolean ok = done;
                main.post(() -> {
                    if (ok) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onError(new Error());
                    }
                });
            }, "PRDownloader").start();
        }
    }
}
