/*
 * Immutable pair read by DrawerListAdapter: icon is a drawable resource id and name is the row's
 * text.
 */
package model;

/**
 * One row of the home screen's navigation drawer: its icon and name.
 */
public class DrawerItem {
    public final int icon;
    public final String name;

    public DrawerItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
