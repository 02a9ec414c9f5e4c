package app.model;

/**
 * One row of the player's episode list: its label and its index in the season's episodes.
 */
public class TrackOption {

    public String label;
    public int index;
}
