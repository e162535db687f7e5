/*
 * Room interface for the rules table, keyed by authority. It can upsert a rule, read all rules,
 * read one rule by authority, and delete by the key of the given rule.
 */
package com.renrodex.android.server.database.daos;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.renrodex.android.server.database.entities.Rule;

import java.util.List;

/**
 * A rule of the same authority is replaced on insert. RuleDao_Impl holds the SQL that runs.
 */
@Dao
public interface RuleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdateRule(Rule rule);

    @Query("SELECT * FROM rules")
    List<Rule> getAllRules();

    @Query("SELECT * FROM rules WHERE authority = :authority")
    Rule getRuleByAuthority(String authority);

    /**
     * Only the authority of the passed rule is used to find the row to delete.
     */
    @Delete
    void deleteRule(Rule rule);
}
