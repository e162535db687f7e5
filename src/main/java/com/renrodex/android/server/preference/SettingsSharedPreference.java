/*
 * Stores three user settings in the private SharedPreferences file named by NAME, reopening it on
 * every call instead of caching it. Each getter returns a fixed default when the key was never
 * written. Each setter writes one key with commit, which saves synchronously and returns whether
 * the write succeeded.
 */
package com.renrodex.android.server.preference;

import android.content.Context;

public class SettingsSharedPreference implements SettingsSharedPreferenceIfs {

    /**
     * This is also the preference file name, so changing it or any key below leaves values already
     * saved under the old name unread.
     */
    private static final String NAME = "Settings";
    private static final String DEFAULT_DIR_PATH = "DefaultDirPath";
    private static final String SAVING_FILE_FROM_NEW_APP = "SavingFileFromNewApp";
    private static final String RENAMING_FILE = "RenamingFile";

    @Override
    public String getDefaultDirPath(Context context) {
        // Returns null until setDefaultDirPath has stored a path, so callers must handle an unset
        // directory.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(
                DEFAULT_DIR_PATH, null);
    }

    @Override
    public boolean setDefaultDirPath(Context context, String dirPath) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(
                DEFAULT_DIR_PATH, dirPath).commit();
    }

    @Override
    public boolean getSavingFileFromNewApp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).
                getBoolean(SAVING_FILE_FROM_NEW_APP, false);
    }

    @Override
    public boolean setSavingFileFromNewApp(Context context, boolean isChecked) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().
                putBoolean(SAVING_FILE_FROM_NEW_APP, isChecked).commit();
    }

    @Override
    public boolean getRenamingFile(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).
                getBoolean(RENAMING_FILE, false);
    }

    @Override
    public boolean setRenamingFile(Context context, boolean isChecked) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().
                putBoolean(RENAMING_FILE, isChecked).commit();
    }
}
