/*
 * Holds the fixed title, subtitle and icon of one drawer row, which DrawerListAdapter writes into
 * the row's views.
 */
package com.project.verbosetech.busdriverapp.model;

/**
 * One row of the navigation drawer.
 */
public class NavItem {
    private String title;
    private String subtitle;
    /**
     * A drawable resource id, passed as is to setImageResource.
     */
    private int icon;

    public NavItem(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }
}
