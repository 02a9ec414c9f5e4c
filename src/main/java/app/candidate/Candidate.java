package app.candidate;

/**
 * One choice for CooldownPicker: a name, an id that groups candidates (lowest wins,
 * Integer.MIN_VALUE when unset) and a weight for the random choice inside a group.
 */
public final class Candidate {

    public final String name;
    public final int id;
    public final int weight;

    public Candidate(String name, int id, int weight) {
        this.name = name;
        this.id = id;
        this.weight = weight;
    }
}
