/*
 * Joins the rule table, downloaded-file table and settings preference contracts into the single
 * type Facade implements.
 */
package com.renrodex.android.common.facade;

import com.renrodex.android.server.database.tables.DownloadedFileTableIfc;
import com.renrodex.android.server.database.tables.RuleTableIfc;
import com.renrodex.android.server.preference.SettingsSharedPreferenceIfs;

public interface FacadeIfc extends RuleTableIfc, DownloadedFileTableIfc,
        SettingsSharedPreferenceIfs {
}
