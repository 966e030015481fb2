/*
 * Immutable value for one card: all fields are final and set once. The title and subtitle are
 * resolved strings, while the icon stays a resource id.
 */
package com.baidu.eyeprotection.main;

/**
 * One card of the main list: its id (also the row tag), banner image, title and subtitle.
 */
class MenuItem {
    private final int id;
    private final int iconResId;
    private final String title;
    private final String subtitle;

    MenuItem(int id, int iconResId, String title, String subtitle) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
    }

    int getId() {
        return id;
    }

    int getIconResId() {
        return iconResId;
    }

    String getTitle() {
        return title;
    }

    String getSubtitle() {
        return subtitle;
    }
}
