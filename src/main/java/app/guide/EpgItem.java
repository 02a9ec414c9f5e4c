package app.guide;

/**
 * One XMLTV programme. channel is the XMLTV channel id; start and stop are XMLTV times
 * ("yyyyMMddHHmmss Z").
 */
public class EpgItem {

    public String channel;
    public String start;
    public String stop;
    public String title;
    public String description;
}
