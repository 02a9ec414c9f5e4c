package app.movie;

/**
 * One aspect-ratio choice. ratioWidth and ratioHeight are -1 for "auto" and "original", which
 * have no fixed ratio.
 */
public class AspectRatioItem {

    public int id;
    public int ratioWidth;
    public int ratioHeight;
    public String name;

    public AspectRatioItem(int id, int ratioWidth, int ratioHeight, String name) {
        this.id = id;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.name = name;
    }
}
