/*
 * Builds the settings screen: a vertical list of four rows whose values come from stored
 * preferences through Facade, with click handling chosen by row position. The first row opens the
 * system folder picker; the chosen folder is resolved to a File, saved, and pushed through
 * SettingsViewModel, whose observer writes the path into row 0 and redraws it. Rows 1 and 2 flip
 * their check box, save the new state and redraw themselves. The order in which getItems adds rows
 * must match the positions tested in the click handler and the observer.
 */
package com.renrodex.android.client.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrodex.android.R;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.common.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    private RecyclerView settings;
    private SettingsAdapter adapter;

    private SettingsViewModel settingsViewModel;

    private static final int READ_REQUEST_CODE = 1;

    public View onCreateView(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model and its LiveData outlive a rebuild of the
        // fragment's view.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        settings = view.findViewById(R.id.settings);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        settings.setLayoutManager(mLayoutManager);
        settings.setItemAnimator(new DefaultItemAnimator());
        settings.addItemDecoration(
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The rows are rebuilt from the current preferences each time the view is created.
        adapter = new SettingsAdapter(getContext(),
                getItems(),
                new SettingsAdapterActions());

        settings.setAdapter(adapter);

        // Bound to the view lifecycle so updates stop once this view is destroyed; the LiveData
        // starts empty, so the observer first fires only after a path has been set.
        settingsViewModel.getDefaultDirPath().observe(getViewLifecycleOwner(),
                new DefaultDirPathObserver());

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Nothing is saved when the picker returns no data.
        if (resultData != null) {
            Uri uri = resultData.getData();

            // PathUtils turns the URI's path into a File; a null result means it could not be
            // resolved, and a short error toast is shown instead.
            File file = PathUtils.getFileFromPath(getContext(), uri.getPath());

            if(file != null) {
                String value = file.getPath();

                // The path is stored first, then posted to the view model so the observer updates
                // row 0 on screen.
                Facade.getInstance().setDefaultDirPath(getContext(), value);

                settingsViewModel.setDefaultDirPathValue(value);
            } else {
                Toast.makeText(getContext(), R.string.error_find_path, Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Builds the four rows in a fixed order: folder path, saving toggle, renaming toggle, version.
     * Positions 0, 1 and 2 are used as plain indexes elsewhere in this class, so inserting or
     * reordering rows changes which action a click runs.
     */
    private List<SettingsItem> getItems() {
        List<SettingsItem> items = new ArrayList<>();

        SettingsItem defaultDirPathItem = new SettingsItem();
        defaultDirPathItem.setTitle(getString(R.string.default_dir_path));
        defaultDirPathItem.setValue(Facade.getInstance().getDefaultDirPath(getContext()));
        defaultDirPathItem.setCheckBoxVisible(false);

        SettingsItem savingFileItem = new SettingsItem();
        savingFileItem.setTitle(getString(R.string.saving_file_title));
        savingFileItem.setValue(getString(R.string.downloading_file));
        savingFileItem.setCheckBoxVisible(true);
        savingFileItem.setCheckBoxValue(Facade.getInstance().getSavingFileFromNewApp(getContext()));

        SettingsItem renamingFileItem = new SettingsItem();
        renamingFileItem.setTitle(getString(R.string.renaming_file_title));
        renamingFileItem.setValue(getString(R.string.renaming_file));
        renamingFileItem.setCheckBoxVisible(true);
        renamingFileItem.setCheckBoxValue(Facade.getInstance().getRenamingFile(getContext()));

        SettingsItem versionItem = new SettingsItem();
        versionItem.setTitle(getString(R.string.version));
        versionItem.setValue("1.0");
        versionItem.setCheckBoxVisible(false);

        items.add(defaultDirPathItem);
        items.add(savingFileItem);
        items.add(renamingFileItem);
        items.add(versionItem);

        return items;
    }

    private class DefaultDirPathObserver implements Observer<String> {
        @Override
        public void onChanged(@Nullable String value) {
            if(adapter != null) {
                // Row 0 is the folder row; only that row is redrawn.
                adapter.getItem(0).setValue(value);
                adapter.notifyItemChanged(0);
            }
        }
    }

    private class SettingsAdapterActions implements SettingsAdapter.SettingsAdapterListener {
        @Override
        public void onItemClickListener(int position) {
            SettingsItem item = adapter.getItem(position);
            // The current check state is read before branching so both toggle rows can store its
            // inverse.
            boolean value = item.isCheckBoxValue();

            if(position == 0) {
                // Opens the system picker for a directory tree; its answer arrives in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, READ_REQUEST_CODE);
            } else if(position == 1) {
                // The in-memory row and the stored preference get the same flipped value, then the
                // row is redrawn to show it. Position 3, the version row, matches no branch and
                // does nothing.
                item.setCheckBoxValue(!value);
                Facade.getInstance().setSavingFileFromNewApp(getContext(), !value);
                adapter.notifyItemChanged(position);
            } else if(position == 2) {
                item.setCheckBoxValue(!value);
                Facade.getInstance().setRenamingFile(getContext(), !value);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
