package app.movie;

/**
 * A plain text choice in an option list (subtitle colour or size).
 */
public class LabelHolder {

    private final String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
