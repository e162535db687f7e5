/*
 * Gives one shared entry point to the app's stored data: rules and downloaded-file records through
 * table objects that return ExecutionTask instances, and settings values through a
 * shared-preference wrapper that returns results directly. Every method forwards its arguments
 * unchanged to one of three helper objects created with the single instance and adds no logic of
 * its own. Callers reach it only through getInstance, since the constructor is private.
 */
package com.renrodex.android.common.facade;

import android.content.Context;

import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.entities.DownloadedFile;
import com.renrodex.android.server.database.entities.Rule;
import com.renrodex.android.server.database.tables.DownloadedFileTable;
import com.renrodex.android.server.database.tables.RuleTable;
import com.renrodex.android.server.preference.SettingsSharedPreference;

import java.util.List;

public class Facade implements FacadeIfc {

    /**
     * Set on the first getInstance call and kept in a static field from then on.
     */
    private static Facade instance;

    private Facade() {

    }

    /**
     * The first call builds the instance; each later call returns that same one.
     */
    public static Facade getInstance() {
        if(instance == null) {
            instance = new Facade();
        }

        return instance;
    }

    /**
     * These instance fields are initialised when the single Facade is built, so all callers share
     * the same three helpers.
     */
    private RuleTable ruleTable = new RuleTable();
    private DownloadedFileTable downloadedFileTable = new DownloadedFileTable();
    private SettingsSharedPreference settingsSharedPreference = new SettingsSharedPreference();

    @Override
    public ExecutionTask<Void> insertOrUpdateRule(Context context,
                                                  Rule rule) {
        return ruleTable.insertOrUpdateRule(context, rule);
    }

    @Override
    public ExecutionTask<List<Rule>> getAllRules(Context context) {
        return ruleTable.getAllRules(context);
    }

    @Override
    public ExecutionTask<Rule> getRuleByAuthority(Context context,
                                                  String authority) {
        return ruleTable.getRuleByAuthority(context, authority);
    }

    @Override
    public ExecutionTask<Void> deleteRule(Context context,
                                          Rule rule) {
        return ruleTable.deleteRule(context, rule);
    }

    /**
     * Downloaded-file writes are also handed back as tasks from the table object.
     */
    @Override
    public ExecutionTask<Void> insertOrUpdateDownloadedFile(Context context,
                                                            DownloadedFile downloadedFile) {
        return downloadedFileTable.insertOrUpdateDownloadedFile(context,
                downloadedFile);
    }

    @Override
    public ExecutionTask<Integer> getFilesCountByAuthority(Context context,
                                                           String authority) {
        return downloadedFileTable.getFilesCountByAuthority(context, authority);
    }

    /**
     * Settings calls return plain values rather than tasks, so the lookup runs on the caller's
     * thread.
     */
    @Override
    public String getDefaultDirPath(Context context) {
        return settingsSharedPreference.getDefaultDirPath(context);
    }

    /**
     * The boolean from the preference wrapper is passed back untouched; SettingsFragment does not
     * read it.
     */
    @Override
    public boolean setDefaultDirPath(Context context,
                                     String value) {
        return settingsSharedPreference.setDefaultDirPath(context, value);
    }

    @Override
    public boolean getSavingFileFromNewApp(Context context) {
        return settingsSharedPreference.getSavingFileFromNewApp(context);
    }

    @Override
    public boolean setSavingFileFromNewApp(Context context,
                                           boolean value) {
        return settingsSharedPreference.setSavingFileFromNewApp(context, value);
    }

    @Override
    public boolean getRenamingFile(Context context) {
        return settingsSharedPreference.getRenamingFile(context);
    }

    @Override
    public boolean setRenamingFile(Context context,
                                   boolean value) {
        return settingsSharedPreference.setRenamingFile(context, value);
    }
}
