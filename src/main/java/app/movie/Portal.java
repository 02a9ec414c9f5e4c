package app.movie;

/**
 * One saved portal (Xtream server account). id is the slot of its prefs keys ("<key>_<id>"), -1
 * for the "add portal" tile. type is "local" for a portal, "edit" for the add tile. logo is the
 * icon index for IptvPortalUtils.getPortalIconRes (0 is the add icon, 1 to 5 the portal icons).
 */
public class Portal {

    public int id;
    public String name;
    public String type;
    public int logo;
    public String url;
    public String username;
    public String password;

    public void set(String name, String type, int logo, String url, String username, String password, int id) {
        this.name = name;
        this.type = type;
        this.logo = logo;
        this.url = url;
        this.username = username;
        this.password = password;
        this.id = id;
    }
}
