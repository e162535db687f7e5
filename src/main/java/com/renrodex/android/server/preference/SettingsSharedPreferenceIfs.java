/*
 * Declares getter and setter pairs for three settings, all reached through a Context; each setter
 * returns a boolean, which the implementation takes from commit.
 */
package com.renrodex.android.server.preference;

import android.content.Context;

public interface SettingsSharedPreferenceIfs {

    String getDefaultDirPath(Context context);
    boolean setDefaultDirPath(Context context, String dirPath);

    boolean getSavingFileFromNewApp(Context context);
    boolean setSavingFileFromNewApp(Context context, boolean isChecked);

    boolean getRenamingFile(Context context);
    boolean setRenamingFile(Context context, boolean isChecked);

}
