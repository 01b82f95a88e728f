/*
 * Immutable holder built by AppListParser.parseApps from one entry of the server's "data" array
 * and read by AppListAdapter. The fields are set once in the constructor and only read after that.
 */
package model;

/**
 * One promoted app from the ad server's list: its name, description, icon address and store link.
 */
public class AppItem {
    private final String name;
    private final String description;
    private final String iconUrl;
    private final String link;

    public AppItem(String name, String description, String iconUrl, String link) {
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * AppListAdapter opens this through ACTION_VIEW.
     */
    public String getLink() {
        return link;
    }
}
