/*
 * Callbacks through which a location card's long-press menu reports the chosen rule.
 */
package com.renrodex.android.client.ui.locations;

import com.renrodex.android.server.database.entities.Rule;

public interface LocationActionsListener {
    void onEditSelected(Rule rule);
    void onDeleteSelected(Rule rule);
}
