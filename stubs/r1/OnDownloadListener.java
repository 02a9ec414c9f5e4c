// Stand-in for the PRDownloader library, which no registry here serves: the listener of a download.
package r1;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
