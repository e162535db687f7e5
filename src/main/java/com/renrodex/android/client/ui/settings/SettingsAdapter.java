/*
 * Shows a list of SettingsItem rows in a RecyclerView: each row is inflated from item_settings,
 * filled with the item's title and value, and shows a check box only when the item asks for one. A
 * click on a row is passed on as that row's position to the listener given to the constructor, so
 * the caller decides what the click does. The adapter keeps a reference to the caller's list
 * rather than a copy, so edits to those items appear once the caller notifies the adapter.
 */
package com.renrodex.android.client.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrodex.android.R;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
    private List<SettingsItem> items;
    private Context context;

    private SettingsAdapterListener listener;

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;
        public CheckBox checkBox;

        public SettingsViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.settings_title);
            value = view.findViewById(R.id.settings_value);
            checkBox = view.findViewById(R.id.settings_check_box);
        }
    }

    public SettingsAdapter(Context context, List<SettingsItem> items, SettingsAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are applied.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_settings, parent, false);

        return new SettingsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        SettingsItem item = getItem(position);

        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());

        if(item.isCheckBoxVisible()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isCheckBoxValue());
        } else {
            // GONE frees the row's space rather than leaving a blank gap, and the checked state of
            // this reused view is left as it was.
            holder.checkBox.setVisibility(View.GONE);
        }

        // The position is fixed when the row is bound, so the click reports the index this row
        // held at its last bind.
        holder.itemView.setOnClickListener(new OnItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    private class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored.
            if(listener != null) {
                listener.onItemClickListener(position);
            }
        }
    }

    public interface SettingsAdapterListener {
        public void onItemClickListener(int position);
    }
}
