package app.movie;

/**
 * A live category entry: first is the shown name, second the category id ("-1" last watched,
 * "0" favourites).
 */
public class NamePair {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
