/*
 * Receives share intents, looks up a saving rule by the first shared Uri's authority, and saves
 * every shared Uri through FileSaver under that rule. When no rule matches and the new-app setting
 * is on, it shows an interstitial ad and then a location dialog. The rule built in that dialog is
 * stored first and only then used to save the files. A launcher start is forwarded to AppActivity.
 * One shared listener counts the save results, shows a summary toast and finishes the activity
 * once every file has reported.
 */
package com.renrodex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrodex.android.client.dialogs.EditLocationDialog;
import com.renrodex.android.client.dialogs.ProgressBarDialog;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.common.tasks.ExecutionTaskListener;
import com.renrodex.android.common.utils.FileSaver;
import com.renrodex.android.common.utils.PathUtils;
import com.renrodex.android.server.database.entities.DownloadedFile;
import com.renrodex.android.server.database.entities.Rule;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * These request codes tell onActivityResult whether the picked folder becomes the dialog's
     * image path or its video path.
     */
    private static final int READ_IMAGE_REQUEST_CODE = 1;
    private static final int READ_VIDEO_REQUEST_CODE = 2;

    private InterstitialAd interstitialAd;
    private ProgressBarDialog progressBarDialog;
    private EditLocationDialog editLocationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        progressBarDialog = new ProgressBarDialog(this);

        // With no stored default directory, the app-specific external Downloads directory is
        // stored as the default; if that directory is unavailable, nothing is stored.
        if (Facade.getInstance().getDefaultDirPath(getApplicationContext()) == null) {
            File file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file != null && file.getPath() != null)
                Facade.getInstance().setDefaultDirPath(getApplicationContext(),
                        file.getPath());
        }

        Intent intent = getIntent();
        String action = intent.getAction();

        // A single SEND stream is wrapped in a one-element list so both share actions go through
        // the same saveUris; a missing extra passes null, which saveUris reports as an error.
        if(action.equals(Intent.ACTION_SEND)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            List<Uri> uris = uri != null ? Arrays.asList(uri) : null;
            saveUris(uris);
        }
        else if(action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            saveUris(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
        else if(action.equals(Intent.ACTION_MAIN)) {
            // A launcher start goes to the main screen, and finish keeps this activity off the
            // back stack.
            startActivity(new Intent(MainActivity.this, AppActivity.class));
            finish();
        }
    }

    /**
     * Only the first Uri's authority picks the rule for the whole batch. The lookup is
     * asynchronous and continues in RuleMultipleExecutionTaskListener. The authority stays null
     * for a null or empty list, a null first Uri, or a first Uri without an authority; then the
     * error toast is shown and the activity finishes.
     */
    private void saveUris(List<Uri> uris) {
        String authority = null;

        if(uris != null && !uris.isEmpty()) {
            Uri uri = uris.get(0);
            if(uri != null && (authority = uri.getAuthority()) != null) {
                Facade.getInstance().getRuleByAuthority(getApplicationContext(), authority)
                        .execute(new RuleMultipleExecutionTaskListener(uris));
            }
        }

        if(authority == null) {
            Toast.makeText(getApplicationContext(), R.string.error_saving,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void saveUris(Rule rule, List<Uri> uris) {
        // One listener is shared by all savers and sized to the list, so it can tell when the last
        // file has reported. The rule may be null here, and it is passed to each FileSaver as is.
        OnCompleteMultipleFileSaverListener onCompleteListener = new OnCompleteMultipleFileSaverListener(uris.size());
        for(Uri uri : uris) {
            FileSaver fileSaver = new FileSaver(this, uri, rule);
            fileSaver.setOnCompleteListener(onCompleteListener);
            fileSaver.save();
        }
    }

    private void createRuleDialog(List<Uri> uris) {
        // The progress dialog covers ad loading; it is dismissed on either ad outcome.
        progressBarDialog.show();

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                if(progressBarDialog.isShowing())
                    progressBarDialog.dismiss();
                // The ad is shown over this activity, and closing it runs onAdClosed, which opens
                // the location dialog.
                interstitialAd.show();
            }

            // The location dialog opens after the interstitial has been shown and closed, or when it
            // fails to load. The new rule is seeded with the first Uri's authority.
            @Override
            public void onAdClosed() {
                Rule rule = new Rule();
                rule.setAuthority(uris.get(0).getAuthority());

                // The dialog is kept in a field so onActivityResult can write picked folder paths
                // into it while it is open.
                editLocationDialog = new EditLocationDialog(MainActivity.this, rule, true);
                editLocationDialog.setListener(new EditLocationDialogActionsListener(uris));
                editLocationDialog.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                if(progressBarDialog.isShowing())
                    progressBarDialog.dismiss();
                // A failed load skips the ad and calls onAdClosed directly, so the user still gets
                // the location dialog.
                onAdClosed();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results that arrive with no dialog created or with no data, such as a cancelled picker,
        // are only passed to super.
        if (editLocationDialog != null && resultData != null) {
            Uri uri = resultData.getData();

            // The picked tree Uri's path is mapped to a File by PathUtils; a null result shows an
            // error and leaves the dialog's paths unchanged.
            File file = PathUtils.getFileFromPath(getApplicationContext(), uri.getPath());

            if(file != null) {
                String path = file.getPath();

                // Any request code other than the two defined here is ignored.
                if(requestCode == READ_IMAGE_REQUEST_CODE)
                    editLocationDialog.setImageLocationPath(path);
                else if(requestCode == READ_VIDEO_REQUEST_CODE)
                    editLocationDialog.setVideoLocationPath(path);
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.error_find_path,
                        Toast.LENGTH_SHORT).show();
            }

        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    private class RuleMultipleExecutionTaskListener implements ExecutionTaskListener<Rule> {

        private List<Uri> uris;

        public RuleMultipleExecutionTaskListener(List<Uri> uris){
            this.uris = uris;
        }

        @Override
        public void onSucceed(Rule result) {
            // There are three outcomes: a matching rule saves at once; no rule with the new-app
            // setting on opens the rule dialog; no rule otherwise saves with a null rule.
            if (result != null) {
                saveUris(result, uris);
            } else if (Facade.getInstance().
                    getSavingFileFromNewApp(getApplicationContext())) {
                createRuleDialog(uris);
            } else {
                saveUris(null, uris);
            }
        }

        @Override
        public void onFailed(Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_saving,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private class EditLocationDialogActionsListener implements EditLocationDialog.EditLocationDialogListener {

        private List<Uri> uris;

        public EditLocationDialogActionsListener(List<Uri> uris) {
            this.uris = uris;
        }

        @Override
        public void onImageChangeClicked() {
            // The directory picker returns its result to onActivityResult under the code that
            // tells which path it fills.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, READ_IMAGE_REQUEST_CODE);
        }

        @Override
        public void onVideoChangeClicked() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, READ_VIDEO_REQUEST_CODE);
        }

        @Override
        public void onSaveClicked(Rule rule) {
            // The rule is stored asynchronously, and saving waits for
            // CreateRuleExecutionTaskListener so files are only written once the rule has been
            // stored.
            Facade.getInstance().insertOrUpdateRule(getApplicationContext(), rule)
                    .execute(new CreateRuleExecutionTaskListener(rule, uris));
        }

        @Override
        public void onCancel() {
            // Cancelling ends the share without saving any file.
            finish();
        }

        private class CreateRuleExecutionTaskListener implements ExecutionTaskListener<Void> {

            private Rule rule;
            private List<Uri> uris;

            public CreateRuleExecutionTaskListener(Rule rule, List<Uri> uris) {
                this.rule = rule;
                this.uris = uris;
            }

            @Override
            public void onSucceed(Void result) {
                Toast.makeText(getApplicationContext(), R.string.location_created, Toast.LENGTH_SHORT).show();

                // The dialog is closed before saving starts; the saves use the same Rule object
                // the dialog returned.
                dismissDialog();

                saveUris(rule, uris);
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(getApplicationContext(), R.string.error_saving,
                        Toast.LENGTH_SHORT).show();

                dismissDialog();
                finish();
            }

            private void dismissDialog() {
                if (editLocationDialog != null && editLocationDialog.isShowing()) {
                    editLocationDialog.dismiss();
                }
            }
        }
    }

    /**
     * Collects one callback per FileSaver and reports the batch result only after the last one.
     */
    private class OnCompleteMultipleFileSaverListener implements FileSaver.OnCompleteListener {

        private int savedCounter = 0;
        private int failedCounter = 0;
        private int filesCount = 0;
        /**
         * Counts every callback, including statuses that are neither SUCCEED nor FAILED, so the
         * batch total is still reached.
         */
        private int counter = 0;

        public OnCompleteMultipleFileSaverListener(int filesCount) {
            this.filesCount = filesCount;
        }

        @Override
        public void onCompleted(FileSaver.Status status, DownloadedFile file) {

            if(status == FileSaver.Status.SUCCEED) {
                // The downloaded-file record is stored without a result listener; the success
                // count does not wait for it.
                Facade.getInstance().insertOrUpdateDownloadedFile(getApplicationContext(), file)
                        .execute();
                savedCounter++;
            }
            else if(status == FileSaver.Status.FAILED)
                failedCounter++;

            counter++;

            // For example, with 3 files where 2 succeed and 1 fails, the counts are 3 in all, 2
            // saved and 1 failed, so the third branch shows "2/3" followed by the downloaded text.
            if(counter == filesCount) {
                if(savedCounter == counter) {
                    String message;
                    // When counter is 1, the file from this callback is the only one, so its path
                    // is shown in the toast.
                    if(counter == 1)
                        message = String.format("%s %s", getString(R.string.downloaded_to), file.getPath());
                    else
                        message = getString(R.string.downloaded);

                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                }
                else if(failedCounter == counter)
                    Toast.makeText(MainActivity.this, R.string.error_saving, Toast.LENGTH_SHORT).show();
                else if(counter > 1)
                    Toast.makeText(MainActivity.this, String.format("%d/%d %s", savedCounter, counter, getString(R.string.downloaded)), Toast.LENGTH_SHORT).show();

                // The activity finishes after the last report, whatever the outcome.
                finish();
            }
        }
    }
}
