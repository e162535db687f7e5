/*
 * Base class for the Robolectric tests. Before each test it points AsyncTask at a fresh paused
 * executor, registers SenderProvider and sets MobileAds.offline. After each test it closes the
 * database singleton and forgets it. flush pumps the main looper and the paused executor in turn.
 * await runs one ExecutionTask to its end. shared and pick fake an incoming file and a
 * folder-picker answer. store and storedRule reach the database through Facade.
 */
package com.renrodex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.AppDatabase;
import com.renrodex.android.server.database.entities.Rule;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Shared set-up of the tests: AsyncTasks run when flush() says, the sending app is SenderProvider,
 * and each test starts with a new database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * The authority that SenderProvider answers to. Shared Uris and test rules both use it, so
     * lookups by authority match.
     */
    static final String SENDER = "com.example.sender";

    Context context;
    /**
     * Holds every AsyncTask background step until flush runs it, so each test decides when work
     * happens.
     */
    private PausedExecutorService background;

    @Before
    public void setUpHarness() {
        context = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.setupContentProvider(SenderProvider.class, SENDER);
        // A static flag, set again before every test so a value left by one test does not carry
        // into the next.
        MobileAds.offline = false;
    }

    @After
    public void closeDatabase() throws Exception {
        // instance is private in AppDatabase, so reflection is the way to clear it. Without the
        // reset, the next test would reuse a database built for the previous application.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The database is closed first, so its open connection is released before the reference is
        // dropped.
        if (instance.get(null) != null)
            ((AppDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    /** Runs the main looper and the background tasks until neither has work left. */
    void flush() {
        // The loop repeats because a background step can post back to the main looper, and a
        // main-looper callback can start another task. It stops only when a pass of runAll finds
        // nothing queued.
        do {
            // Idling for 50 ms also runs messages posted with a short delay, not just those due
            // now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (background.runAll() > 0);
    }

    <T> T await(ExecutionTask<T> task) throws Exception {
        // After flush, get() returns the ExecutionTaskResult at once. Only its result is returned;
        // await never looks at the exception held in it.
        task.execute();
        flush();
        return task.get().getResult();
    }

    /** A Uri of the sending app for a file of that name whose bytes are its name. */
    Uri shared(String name) throws Exception {
        Files.write(new File(context.getCacheDir(), name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        return Uri.parse("content://" + SENDER + "/" + name);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    File folder(String name) {
        // Under the app's external files dir; mkdirs creates the folder if it is missing and does
        // nothing if it exists.
        File folder = new File(context.getExternalFilesDir(null), name);
        folder.mkdirs();
        return folder;
    }

    static Rule rule(String authority, String title, String imageDir, String videoDir) {
        // The three flags stay false, so the rule starts with both of its own folders in use.
        Rule rule = new Rule();
        rule.setAuthority(authority);
        rule.setTitle(title);
        rule.setImageDirPath(imageDir);
        rule.setVideoDirPath(videoDir);
        return rule;
    }

    Rule store(Rule rule) throws Exception {
        // Goes through Facade and a real task, so the write takes the same path as in the app.
        await(Facade.getInstance().insertOrUpdateRule(context, rule));
        return rule;
    }

    Rule storedRule(String authority) throws Exception {
        return await(Facade.getInstance().getRuleByAuthority(context, authority));
    }

    /** Answers the folder picker that the activity started with a tree Uri on the primary volume. */
    void pick(Activity activity, String relativePath) {
        // Takes the next activity that the given one started for a result; it must be the
        // document-tree picker, or the assert fails.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The answer is a tree Uri on the primary volume, and %3A is the percent-encoded colon.
        // For example, relativePath Photos gives tree/primary:Photos.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(
                "content://com.android.externalstorage.documents/tree/primary%3A" + relativePath)));
        // Handling the result may start a task, so flush lets it finish before the test checks
        // anything.
        flush();
    }

    /** A folder that PathUtils finds for pick(activity, name). */
    File pickableFolder(String name) {
        File folder = new File(context.getExternalCacheDirs()[0].getParentFile(), name);
        folder.mkdirs();
        return folder;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void text(View view, String text) {
        ((TextView) view).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stands for the app that shares files: it names them and opens their bytes. */
    public static class SenderProvider extends ContentProvider {

        /**
         * The cursor that query returned last, kept static so a test can check that the app closed
         * it.
         */
        static Cursor lastCursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return lastCursor = cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file that shared wrote, read-only; a name with no such file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given, and the write methods below change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
