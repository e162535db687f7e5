/*
 * Wraps rule storage in ExecutionTask objects. Each of the four methods captures its arguments in
 * an anonymous task whose doTask gets the AppDatabase for the context and calls the same-named
 * method on its rule DAO. The database is reached only when a task's doTask runs, and the database
 * instance is looked up again on every run rather than kept in a field.
 */
package com.renrodex.android.server.database.tables;

import android.content.Context;

import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.AppDatabase;
import com.renrodex.android.server.database.entities.Rule;

import java.util.List;

public class RuleTable implements RuleTableIfc {

    @Override
    public ExecutionTask<Void> insertOrUpdateRule(final Context context, final Rule rule) {
        return new ExecutionTask<Void>() {
            @Override
            protected Void doTask() {
                AppDatabase.getInstance(context).ruleDao().insertOrUpdateRule(rule);
                return null;
            }
        };
    }

    @Override
    public ExecutionTask<List<Rule>> getAllRules(final Context context) {
        return new ExecutionTask<List<Rule>>() {
            @Override
            protected List<Rule> doTask() {
                return AppDatabase.getInstance(context).ruleDao().getAllRules();
            }
        };
    }

    @Override
    public ExecutionTask<Rule> getRuleByAuthority(final Context context, final String authority) {
        return new ExecutionTask<Rule>() {
            @Override
            protected Rule doTask() {
                return AppDatabase.getInstance(context).ruleDao().getRuleByAuthority(authority);
            }
        };
    }

    @Override
    public ExecutionTask<Void> deleteRule(final Context context, final Rule rule) {
        return new ExecutionTask<Void>() {
            @Override
            protected Void doTask() {
                AppDatabase.getInstance(context).ruleDao().deleteRule(rule);
                // Like insertOrUpdateRule, delete has no result, so the Void task returns null.
                return null;
            }
        };
    }

}
