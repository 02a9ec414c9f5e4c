package app.model;

/**
 * One entry of the settings list: key names the panel (and is its view id's name), viewId is that
 * panel's view, icon a drawable and title the text shown in the list and above the panel.
 */
public class SettingsMenuItem {
    public String key;
    public int viewId;
    public int icon;
    public String title;

    public SettingsMenuItem(String key, int viewId, int icon, String title) {
        this.key = key;
        this.viewId = viewId;
        this.icon = icon;
        this.title = title;
    }
}
