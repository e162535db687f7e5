/*
 * Hosts one fragment container and swaps between the locations screen and the settings screen as
 * bottom-bar items are picked. onCreate inflates the layout and attaches the listener. Only on a
 * fresh start does it show the locations screen. Each later pick goes through showFragment, which
 * replaces whatever fragment the container holds.
 */
package com.renrodex.android;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrodex.android.client.ui.locations.LocationsFragment;
import com.renrodex.android.client.ui.settings.SettingsFragment;

/**
 * The main screen: the Locations and Settings screens, switched by the bottom bar. Each fragment
 * starts its own folder picker, and FragmentActivity hands the result back to it.
 */
public class AppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The listener is an inner class, so it can reach showFragment of this activity.
        navigation.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener());

        // The fragment manager restores the shown screen itself after a recreation.
        if (savedInstanceState == null)
            showFragment(new LocationsFragment());
    }

    /**
     * The fragment is replaced, not added, so the container holds one screen at a time. The
     * transaction is not added to the back stack, so Back leaves the activity rather than going
     * back to the previous tab.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private class OnNavigationItemSelectedListener implements
            BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Any item other than the settings one falls through to the locations screen, so a new
            // menu item needs its own branch here. Each pick builds a new fragment, even when the
            // same tab is chosen again.
            if (item.getItemId() == R.id.navigation_settings)
                showFragment(new SettingsFragment());
            else
                showFragment(new LocationsFragment());
            // Returning true marks the item as selected in the bar.
            return true;
        }
    }
}
