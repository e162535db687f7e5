/*
 * Robolectric tests, run on AppHarness with a new database and a paused task executor. They cover
 * how a rule picks its folder and how names and types are read from a shared Uri. They also cover
 * how the locations list writes each folder form, and the checks and checkboxes of the location
 * dialog. The last two cover replacing a rule by authority and a throwing task reaching onFailed.
 */
package com.renrodex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.renrodex.android.client.dialogs.EditLocationDialog;
import com.renrodex.android.client.ui.locations.LocationActionsListener;
import com.renrodex.android.client.ui.locations.LocationsAdapter;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.common.tasks.ExecutionTaskListener;
import com.renrodex.android.common.utils.RuleUtils;
import com.renrodex.android.common.utils.UriUtils;
import com.renrodex.android.server.database.entities.FileType;
import com.renrodex.android.server.database.entities.Rule;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends AppHarness {

    @Test
    public void ruleUtilsPicksTheFolderOfTheFileType() {
        // A default folder is set first, since later checks expect it to take the place of the
        // rule's own path.
        Facade.getInstance().setDefaultDirPath(context, "/d");
        Rule rule = rule(SENDER, "Home", "/i", "/v");
        assertEquals("/i", RuleUtils.getDirPath(context, rule, FileType.IMAGE));
        assertEquals("/v", RuleUtils.getDirPath(context, rule, FileType.VIDEO));
        // Each step adds one flag to the same rule, so order matters. Video default alone gives
        // /d. Adding sameVideoAsImage makes videos follow images again, so that flag wins over
        // videoDirDefault.
        rule.setVideoDirDefault(true);
        assertEquals("/d", RuleUtils.getDirPath(context, rule, FileType.VIDEO));
        rule.setSameVideoAsImage(true);
        assertEquals("/i", RuleUtils.getDirPath(context, rule, FileType.VIDEO));
        // With the image default on, both kinds resolve to /d, since videos still follow images.
        rule.setImageDirDefault(true);
        assertEquals("/d", RuleUtils.getDirPath(context, rule, FileType.IMAGE));
        assertEquals("/d", RuleUtils.getDirPath(context, rule, FileType.VIDEO));
    }

    @Test
    public void uriUtilsSplitsNamesAndRefusesFilesWithoutAType() throws Exception {
        // The last extension goes whatever the second argument is, so clip.mp4 with jpg still
        // gives clip. A leading dot alone is not an extension, so .hidden stays whole.
        assertEquals("a.b", UriUtils.getFileNameWithoutExtension("a.b.jpg", "jpg"));
        assertEquals("clip", UriUtils.getFileNameWithoutExtension("clip.mp4", "jpg"));
        assertEquals(".hidden", UriUtils.getFileNameWithoutExtension(".hidden", "jpg"));
        // The extension keeps its dot. A name that starts with a dot gives null, even when a later
        // extension follows.
        assertEquals(".jpg", UriUtils.splitFileNameExtension("a.b.jpg").second);
        assertNull(UriUtils.splitFileNameExtension(".hidden.jpg"));
        assertNull(UriUtils.saveFileByUri(context, shared("photo.jpg"), folder("x").getPath(), "noext"));
        // An mp4 name is read as a video, and a name with no extension gives no details. The
        // lastCursor check shows that getFileDetails closes the cursor it queried.
        assertEquals(FileType.VIDEO, UriUtils.getFileDetails(context, shared("clip.mp4")).getFileType());
        assertNull(UriUtils.getFileDetails(context, shared("photo")));
        assertTrue(SenderProvider.lastCursor.isClosed());
    }

    @Test
    public void locationsAdapterWritesEachFolderForm() {
        // Four rules, one for each form the adapter writes: same folder as images, image default,
        // video default and equal paths.
        Rule sameAsImages = rule("a", "A", "/i", "/v");
        sameAsImages.setSameVideoAsImage(true);
        Rule imagesDefault = rule("b", "B", "/i", "/v");
        imagesDefault.setImageDirDefault(true);
        Rule videosDefault = rule("c", "C", "/i", "/v");
        videosDefault.setVideoDirDefault(true);
        Rule onePath = rule("d", "D", "/i", "/i");
        LocationsAdapter adapter = new LocationsAdapter(context, "/d");
        adapter.setRules(new ArrayList<>(Arrays.asList(sameAsImages, imagesDefault, videosDefault, onePath)));

        // A bar joins the second line when that line is visible. A single path shows when videos
        // follow images or both paths are equal. A default folder is marked (default).
        String[] expected = {"/i", "Images: /d (default)|Videos: /v", "Images: /i|Videos: /d (default)", "/i"};
        for (int position = 0; position < expected.length; position++) {
            // Each position gets a new holder, so no state carries between these binds.
            LocationsAdapter.LocationViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, position);
            String shown = holder.firstPath.getText().toString();
            if (holder.secondPath.getVisibility() == View.VISIBLE)
                shown += "|" + holder.secondPath.getText();
            assertEquals(expected[position], shown);
        }

        // With a listener set, the test binds position 0 and then the index one past the list on
        // the same holder. It then expects no long-click listener, so the out-of-range bind must
        // clear what the first bind set.
        adapter.setActionsListener(new LocationActionsListener() {
            @Override
            public void onEditSelected(Rule rule) {
            }

            @Override
            public void onDeleteSelected(Rule rule) {
            }
        });
        LocationsAdapter.LocationViewHolder recycled = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, expected.length);
        assertNull(shadowOf(recycled.itemView).getOnLongClickListener());
    }

    /**
     * Taps save, lets any task finish and returns the latest toast, which is how the dialog
     * reports a missing field.
     */
    private String save(Dialog dialog) {
        dialog.findViewById(R.id.save).performClick();
        flush();
        return toast();
    }

    @Test
    public void locationDialogChecksItsFieldsAndFollowsItsBoxes() {
        Facade.getInstance().setDefaultDirPath(context, "/d");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Rule> saved = new ArrayList<>();
        EditLocationDialog dialog = new EditLocationDialog(activity, new Rule(), true);
        dialog.setListener(new EditLocationDialog.EditLocationDialogListener() {
            @Override
            public void onSaveClicked(Rule rule) {
                saved.add(rule);
            }

            @Override
            public void onImageChangeClicked() {
            }

            @Override
            public void onVideoChangeClicked() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        text(dialog.findViewById(R.id.file_name), "Home");
        // The fields are checked in order: with only a title set, the image folder is asked for
        // first and the video folder next.
        assertEquals("Choose a folder for images", save(dialog));

        text(dialog.findViewById(R.id.image_location_path), "/i");
        assertEquals("Choose a folder for videos", save(dialog));

        // Checking image_as_default shows the default path; unchecking it brings back the typed
        // /i, so the dialog keeps the earlier value.
        dialog.findViewById(R.id.image_as_default).performClick();
        assertEquals("/d", text(dialog.findViewById(R.id.image_location_path)));
        dialog.findViewById(R.id.image_as_default).performClick();
        assertEquals("/i", text(dialog.findViewById(R.id.image_location_path)));

        text(dialog.findViewById(R.id.video_location_path), "/v");
        // same_type copies the image path into the video field and disables video_change.
        // Unchecking it restores /v, and /v is what gets saved.
        dialog.findViewById(R.id.same_type).performClick();
        assertEquals("/i", text(dialog.findViewById(R.id.video_location_path)));
        assertFalse(dialog.findViewById(R.id.video_change).isEnabled());
        dialog.findViewById(R.id.same_type).performClick();
        assertEquals("/v", text(dialog.findViewById(R.id.video_location_path)));
        save(dialog);
        assertEquals("/v", saved.get(0).getVideoDirPath());
    }

    @Test
    public void storedRuleIsReplacedByOneOfTheSameAuthority() throws Exception {
        // The same authority is stored twice. The second store replaces the row, so one rule with
        // the newer title is left.
        store(rule(SENDER, "Old", "/i", "/v"));
        store(rule(SENDER, "New", "/i", "/v"));
        List<Rule> rules = await(Facade.getInstance().getAllRules(context));
        assertEquals(1, rules.size());
        assertEquals("New", rules.get(0).getTitle());
        // An authority that was never stored gives null rather than an exception.
        assertNull(storedRule("com.example.other"));
    }

    @Test
    public void failingTaskReachesOnFailed() {
        final List<Object> outcome = new ArrayList<>();
        // The task is run without AppHarness.await, so the listener path is checked directly.
        // flush runs the background step that throws and then the delivery on the main thread.
        new ExecutionTask<String>() {
            @Override
            protected String doTask() {
                throw new IllegalStateException("broken");
            }
        }.execute(new ExecutionTaskListener<String>() {
            @Override
            public void onSucceed(String result) {
                outcome.add(result);
            }

            @Override
            public void onFailed(Exception e) {
                outcome.add(e.getMessage());
            }
        });
        flush();
        // Only onFailed ran, adding the exception's message; onSucceed added nothing.
        assertEquals(Arrays.<Object>asList("broken"), outcome);
    }
}
