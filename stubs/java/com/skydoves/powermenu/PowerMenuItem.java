// Stand-in for skydoves PowerMenu's PowerMenuItem (only AndroidX/Material builds are served; this app keeps the support library); written from its callers.
package com.skydoves.powermenu;

public class PowerMenuItem {

    final String title;
    final boolean isSelected;

    public PowerMenuItem(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }
}
