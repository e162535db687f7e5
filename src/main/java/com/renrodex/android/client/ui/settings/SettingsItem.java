/*
 * A mutable holder with getters and setters for one settings row and no logic of its own; the
 * screen code reads it to decide what to draw.
 */
package com.renrodex.android.client.ui.settings;

/**
 * One row of the settings screen: a title, a value line and an optional checkbox.
 */
public class SettingsItem {
    private String title;
    private String value;
    private boolean checkBoxVisible;
    /**
     * Only has a visible effect when checkBoxVisible is true. Both booleans start as false on a
     * new item, so a row shows no checkbox unless told to.
     */
    private boolean checkBoxValue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    public boolean isCheckBoxValue() {
        return checkBoxValue;
    }

    public void setCheckBoxValue(boolean checkBoxValue) {
        this.checkBoxValue = checkBoxValue;
    }
}
