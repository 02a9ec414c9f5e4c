// Stand-in for the PRDownloader library, which no registry here serves: the error a failed download
// reports (the app reads nothing of it).
package r1;

public class Error {
}
