package app.movie;

/**
 * One row of the player's subtitle settings list: a setting name and the value chosen for it.
 */
public class SelectedOption {

    private final String key;
    private String value;

    public SelectedOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The text shown for the chosen value. */
    public String describe() {
        return value;
    }
}
