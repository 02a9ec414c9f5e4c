// Stand-in for the PRDownloader library, which no registry here serves: why a download failed.
package r1;

public class Error {

    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
