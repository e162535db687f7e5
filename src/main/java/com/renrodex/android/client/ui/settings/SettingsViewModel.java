/*
 * Holds the chosen default folder path as LiveData so the settings screen can observe it and keep
 * the value across rebuilds of its view.
 */
package com.renrodex.android.client.ui.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {

    private MutableLiveData<String> defaultDirPath;

    public SettingsViewModel() {
        defaultDirPath = new MutableLiveData<>();
    }

    public LiveData<String> getDefaultDirPath() {
        return defaultDirPath;
    }

    public void setDefaultDirPathValue(String value) {
        defaultDirPath.setValue(value);
    }
}
