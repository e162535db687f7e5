/*
 * Declares rule storage operations that each take a Context and return an ExecutionTask;
 * insert-or-update and delete yield Void, and the queries yield all rules or one rule by
 * authority.
 */
package com.renrodex.android.server.database.tables;

import android.content.Context;

import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.entities.Rule;

import java.util.List;

public interface RuleTableIfc {

    ExecutionTask<Void> insertOrUpdateRule(Context context, Rule rule);
    ExecutionTask<List<Rule>> getAllRules(Context context);
    ExecutionTask<Rule> getRuleByAuthority(Context context, String authority);
    ExecutionTask<Void> deleteRule(Context context, Rule rule);

}
