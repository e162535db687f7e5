/*
 * Robolectric tests that share files into MainActivity through ACTION_SEND and
 * ACTION_SEND_MULTIPLE intents. They check where each file is written, how names, types and
 * counters are handled, and the dialogs for a new location or a rename. Files come from the
 * AppHarness helpers, counts are read back through Facade, and every share is flushed so the copy
 * and its toast finish before the assertions run.
 */
package com.renrodex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renrodex.android.client.dialogs.ProgressBarDialog;
import com.renrodex.android.common.facade.Facade;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 2 to 5: files shared to MainActivity. */
public class ShareTest extends AppHarness {

    /**
     * The flush lets the posted copy, its toast and finish() run before the caller asserts.
     */
    private MainActivity share(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        flush();
        return activity;
    }

    private static Intent send(Uri uri) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
    }

    /**
     * Reads the path from Facade on each call, so it follows the stored default setting.
     */
    private File defaultFolder() {
        return new File(Facade.getInstance().getDefaultDirPath(context));
    }

    @Test
    public void sharedImageIsSavedIntoTheFolderOfItsLocation() throws Exception {
        // A jpg for a sender with a rule goes to that rule's image folder. Reading the copy back
        // must give the file's name as its content.
        File images = folder("Images");
        store(rule(SENDER, "Sender", images.getPath(), folder("Videos").getPath()));

        MainActivity activity = share(send(shared("photo.jpg")));

        File saved = new File(images, "photo.jpg");
        assertEquals("photo.jpg", read(saved));
        assertEquals("Downloaded to " + saved.getPath(), toast());
        assertEquals(1, (int) await(Facade.getInstance().getFilesCountByAuthority(context, SENDER)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLocationTheDefaultFolderIsUsedAndBadSharesFail() throws Exception {
        // Without a rule, files go to the default folder. A .txt share is refused with a toast and
        // nothing is written.
        share(send(shared("clip.mp4")));
        assertEquals("clip.mp4", read(new File(defaultFolder(), "clip.mp4")));

        share(send(shared("notes.txt")));
        assertEquals("The file could not be saved", toast());
        assertFalse(new File(defaultFolder(), "notes.txt").exists());

        // Reset so toast() sees the toast of the next share rather than an earlier one.
        ShadowToast.reset();
        assertTrue(share(new Intent(Intent.ACTION_SEND)).isFinishing());
        assertEquals("The file could not be saved", toast());
    }

    @Test
    public void severalFilesShareOneCounter() throws Exception {
        // When every file succeeds, the toast is a bare "downloaded". On the second run, c.txt
        // fails and gives "2/3", and a.jpg already exists, so it is saved as "a (1).jpg". The
        // count is 2 + 2 = 4, with the failed file not counted.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(shared("a.jpg"), shared("b.mp4")));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        share(intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals("downloaded", toast());
        assertEquals("b.mp4", read(new File(defaultFolder(), "b.mp4")));

        uris.add(shared("c.txt"));
        share(intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals("2/3 downloaded", toast());
        assertEquals("a.jpg", read(new File(defaultFolder(), "a (1).jpg")));
        assertEquals(4, (int) await(Facade.getInstance().getFilesCountByAuthority(context, SENDER)));
    }

    @Test
    public void shareFromANewAppCreatesALocationFirst() throws Exception {
        // With saving from a new app switched on, a progress dialog is shown first and then the
        // New location dialog. An empty title keeps that dialog open.
        Facade.getInstance().setSavingFileFromNewApp(context, true);
        MainActivity activity = share(send(shared("photo.jpg")));
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressBarDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New location", text(dialog.findViewById(R.id.dialog_title)));
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Enter a title", toast());
        assertTrue(dialog.isShowing());

        text(dialog.findViewById(R.id.file_name), "Sender");
        // same_type is clicked before the image folder is picked, so the picked folder is copied
        // into the video path too.
        dialog.findViewById(R.id.same_type).performClick();
        dialog.findViewById(R.id.image_change).performClick();
        File pictures = pickableFolder("Pictures");
        pick(activity, "Pictures");
        assertEquals(pictures.getPath(), text(dialog.findViewById(R.id.video_location_path)));

        dialog.findViewById(R.id.save).performClick();
        flush();
        // showedToast is used because a download toast can follow the creation toast.
        assertTrue(ShadowToast.showedToast("Location created"));
        assertEquals("Sender", storedRule(SENDER).getTitle());
        assertEquals(pictures.getPath(), storedRule(SENDER).getVideoDirPath());
        assertEquals("photo.jpg", read(new File(pictures, "photo.jpg")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheNewLocationStillOpensAndCancellingItEndsTheShare() throws Exception {
        // Offline, the progress dialog closes after the toast, but the new-location dialog still
        // opens. Cancelling it finishes the share and stores no rule.
        Facade.getInstance().setSavingFileFromNewApp(context, true);
        MobileAds.offline = true;
        MainActivity activity = share(send(shared("photo.jpg")));
        assertEquals("No internet connection", toast());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, storedRule(SENDER));
    }

    @Test
    public void renamingKeepsTheExtensionAndCancelSavesNothing() throws Exception {
        // The name field starts with the base name without its extension. IME_ACTION_GO submits,
        // and the extension is added back, so "holiday" becomes holiday.jpg.
        Facade.getInstance().setRenamingFile(context, true);
        share(send(shared("photo.jpg")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.file_name);
        assertEquals("photo", name.getText().toString());

        name.setText("holiday");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        flush();
        assertEquals("photo.jpg", read(new File(defaultFolder(), "holiday.jpg")));
        assertFalse(dialog.isShowing());

        MainActivity activity = share(send(shared("other.jpg")));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(new File(defaultFolder(), "other.jpg").exists());
        assertTrue(activity.isFinishing());
    }
}
