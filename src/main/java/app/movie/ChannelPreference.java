package app.movie;

/**
 * One movie or series category. priority holds the category id (-3 is the "Uncategorized" group,
 * -2 the resume list, -1 "all"); enabled is true for movie categories and false for series
 * categories.
 */
public class ChannelPreference {

    private String name;
    private int priority;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Same category id and name, so the loaders add the "Uncategorized" group only once
     * (List.contains).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelPreference)) return false;
        ChannelPreference other = (ChannelPreference) o;
        return priority == other.priority
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * priority + (name != null ? name.hashCode() : 0);
    }
}
