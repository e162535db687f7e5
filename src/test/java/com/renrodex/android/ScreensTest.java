/*
 * Robolectric tests that start MainActivity and AppActivity over rules, files and settings stored
 * through Facade and the AppHarness helpers, then read the resulting views, dialogs, popup menus
 * and toasts. Each user action is followed by flush() before views are read, because lists, saves
 * and ad callbacks complete in posted main-thread work. MobileAds.offline is a static flag shared
 * with the ad stubs, so a test that sets it also clears it before continuing.
 */
package com.renrodex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.server.database.entities.DownloadedFile;
import com.renrodex.android.server.database.entities.Rule;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/** Jobs 1 and 6 to 9: the launch and the screens of AppActivity. */
public class ScreensTest extends AppHarness {

    /**
     * setup() runs create, start, resume and visible. The flush afterwards lets the lists fill
     * before any row is looked up.
     */
    private AppActivity open() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        flush();
        return app;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for an off-screen position. The h1000dp qualifier on the locations test keeps the footer at
     * position 2 bound.
     */
    private static View row(Activity app, int list, int position) {
        return ((RecyclerView) app.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Always acts on the first card. The listener of the latest popup menu is called directly with
     * the chosen item, so no menu view needs to be clicked.
     */
    private void chooseOnCard(Activity app, int action) {
        row(app, R.id.locations, 0).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        flush();
    }

    @Test
    public void launchOpensLocationsThenSettings() {
        // With ACTION_MAIN, MainActivity finishes itself, and by then the default folder equals
        // the app's external Downloads directory.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        assertTrue(main.isFinishing());
        assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
                Facade.getInstance().getDefaultDirPath(context));

        // The intent MainActivity started is replayed into AppActivity to test that handoff. With
        // no rules stored, only the new-location text shows.
        Intent next = shadowOf(main).getNextStartedActivity();
        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        flush();
        assertEquals(View.VISIBLE, app.findViewById(R.id.new_location_details).getVisibility());

        app.findViewById(R.id.navigation_settings).performClick();
        flush();
        // After switching to settings the locations list is gone from the hierarchy, so
        // findViewById returns null.
        assertNull(app.findViewById(R.id.locations));
        assertEquals(4, ((RecyclerView) app.findViewById(R.id.settings)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void locationsScreenShowsACardPerRuleAndAFooter() throws Exception {
        Facade.getInstance().setDefaultDirPath(context, "/sdcard/Download");
        store(rule(SENDER, "Home", "/sdcard/Pictures", "/sdcard/Movies"));
        // A rule with null paths and imageDirDefault set shows the default folder with "(default)"
        // on its card. sameVideoAsImage hides the second path line.
        Rule work = rule("com.example.work", "Work", null, null);
        work.setImageDirDefault(true);
        work.setSameVideoAsImage(true);
        store(work);
        // The same object is passed twice, and the expected count of 2 means both calls add a row
        // for SENDER.
        DownloadedFile file = new DownloadedFile();
        file.setAuthority(SENDER);
        await(Facade.getInstance().insertOrUpdateDownloadedFile(context, file));
        await(Facade.getInstance().insertOrUpdateDownloadedFile(context, file));

        AppActivity app = open();
        View home = row(app, R.id.locations, 0);
        View second = row(app, R.id.locations, 1);
        assertEquals("Home", text(home.findViewById(R.id.location_title)));
        assertEquals("Images: /sdcard/Pictures", text(home.findViewById(R.id.location_first_path)));
        assertEquals("Videos: /sdcard/Movies", text(home.findViewById(R.id.location_second_path)));
        assertEquals("2", text(home.findViewById(R.id.location_files_count)));
        assertEquals("/sdcard/Download (default)", text(second.findViewById(R.id.location_first_path)));
        assertEquals(View.GONE, second.findViewById(R.id.location_second_path).getVisibility());
        assertEquals("0", text(second.findViewById(R.id.location_files_count)));
        assertEquals(context.getColor(R.color.color_card_bg_2),
                ((CardView) second.findViewById(R.id.location_card)).getCardBackgroundColor().getDefaultColor());
        // The list holds one card per rule plus a footer, so with two rules the footer is at
        // position 2. The footer hides its card and shows the details text.
        View footer = row(app, R.id.locations, 2);
        assertEquals(View.GONE, footer.findViewById(R.id.location_card).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.location_details).getVisibility());
    }

    @Test
    public void editingALocationAfterTheRewardedAd() throws Exception {
        store(rule(SENDER, "Home", "/sdcard/Pictures", "/sdcard/Movies"));
        // While offline, the rewarded ad fails to load, so Edit gives only the no-connection
        // toast. Once the flag is cleared, the same action opens the edit dialog.
        MobileAds.offline = true;
        AppActivity app = open();
        chooseOnCard(app, R.id.action_edit_location);
        assertEquals("No internet connection", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MobileAds.offline = false;
        chooseOnCard(app, R.id.action_edit_location);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit location", text(dialog.findViewById(R.id.dialog_title)));
        assertEquals("Home", text(dialog.findViewById(R.id.file_name)));
        assertEquals("/sdcard/Pictures", text(dialog.findViewById(R.id.image_location_path)));
        // The picker is opened first, then the Clips folder is created so pick can choose it. The
        // chosen path fills the video field only.
        dialog.findViewById(R.id.video_change).performClick();
        File clips = pickableFolder("Clips");
        pick(app, "Clips");
        assertEquals(clips.getPath(), text(dialog.findViewById(R.id.video_location_path)));

        // Save stores the new video path and rebinds the first card, as the last assertion shows.
        dialog.findViewById(R.id.save).performClick();
        flush();
        assertEquals("Saved", toast());
        assertEquals(clips.getPath(), storedRule(SENDER).getVideoDirPath());
        assertEquals("Videos: " + clips.getPath(),
                text(row(app, R.id.locations, 0).findViewById(R.id.location_second_path)));
    }

    @Test
    public void deletingTheLastLocationShowsTheNewLocationText() throws Exception {
        store(rule(SENDER, "Home", "/sdcard/Pictures", "/sdcard/Movies"));
        AppActivity app = open();
        chooseOnCard(app, R.id.action_delete_location);

        // The confirm message names the rule's title. After the last rule is deleted, the list is
        // hidden and the new-location text returns.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the location Home?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        flush();
        assertEquals("Deleted", toast());
        assertNull(storedRule(SENDER));
        assertEquals(View.GONE, app.findViewById(R.id.locations).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.new_location_details).getVisibility());
    }

    @Test
    public void settingsRowsStoreTheirValues() throws Exception {
        // Rows are in a fixed order: 0 default folder, 1 saving from a new app, 2 renaming, 3 the
        // value "1.0".
        Facade.getInstance().setDefaultDirPath(context, "/sdcard/Download");
        AppActivity app = open();
        app.findViewById(R.id.navigation_settings).performClick();
        flush();
        assertEquals("/sdcard/Download", text(row(app, R.id.settings, 0).findViewById(R.id.settings_value)));
        assertEquals("1.0", text(row(app, R.id.settings, 3).findViewById(R.id.settings_value)));

        // One click on each toggle row turns its stored flag on, and row 1's checkbox is rebound
        // to match.
        row(app, R.id.settings, 1).performClick();
        row(app, R.id.settings, 2).performClick();
        flush();
        assertTrue(Facade.getInstance().getSavingFileFromNewApp(context));
        assertTrue(Facade.getInstance().getRenamingFile(context));
        assertTrue(((CheckBox) row(app, R.id.settings, 1).findViewById(R.id.settings_check_box)).isChecked());

        // "Saved" is picked before "Missing", which has no folder. The failed second pick gives a
        // toast and leaves the stored path and the row text at Saved.
        File saved = pickableFolder("Saved");
        for (String picked : new String[] {"Saved", "Missing"}) {
            row(app, R.id.settings, 0).performClick();
            pick(app, picked);
        }
        assertEquals("This folder could not be found", toast());
        assertEquals(saved.getPath(), Facade.getInstance().getDefaultDirPath(context));
        assertEquals(saved.getPath(), text(row(app, R.id.settings, 0).findViewById(R.id.settings_value)));
    }
}
