/*
 * Shows the saved rules as location cards and drives their edit and delete flows. On creation it
 * starts loading a rewarded ad, builds a LocationsAdapter, fetches all rules asynchronously and
 * then one files count per rule, and observes the default directory so the cards follow it.
 * Editing runs from the long-press menu through a rewarded ad to an EditLocationDialog. Its folder
 * pickers return through onActivityResult into the dialog held in editLocationDialog, and the
 * dialog saves through insertOrUpdateRule. Deleting goes through a confirmation dialog and
 * deleteRule, then removes the rule from the adapter, and the list swaps with the empty-state text
 * when no rules remain.
 */
package com.renrodex.android.client.ui.locations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrodex.android.R;
import com.renrodex.android.client.dialogs.EditLocationDialog;
import com.renrodex.android.client.dialogs.ProgressBarDialog;
import com.renrodex.android.client.ui.settings.SettingsViewModel;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.common.tasks.ExecutionTaskListener;
import com.renrodex.android.common.utils.PathUtils;
import com.renrodex.android.server.database.entities.Rule;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.util.List;

public class LocationsFragment extends Fragment {
  /**
   * These request codes tell onActivityResult whether a picked folder is meant for images or for
   * videos.
   */
  private static final int READ_IMAGE_REQUEST_CODE = 1;
  private static final int READ_VIDEO_REQUEST_CODE = 2;

  private LocationsAdapter adapter;
  private TextView newLocationsDetails;
  private RecyclerView locations;
  private SettingsViewModel settingsViewModel;
  /**
   * Set once a reward is earned, so it stays null until the first edit. onActivityResult and the
   * save listener reach the open dialog through this field.
   */
  private EditLocationDialog editLocationDialog;
  /**
   * Replaced with a fresh instance whenever an edit finds it not yet loaded.
   */
  private RewardedAd rewardedAd;
  private ProgressBarDialog progressBarDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);

    View view = inflater.inflate(R.layout.fragment_rules, container, false);
    // Loading starts with the view, so a later edit can show the ad at once if this load has
    // finished by then.
    loadRewardedAd();
    locations = view.findViewById(R.id.locations);
    newLocationsDetails = view.findViewById(R.id.new_location_details);
    progressBarDialog = new ProgressBarDialog(getActivity());
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    locations.setLayoutManager(layoutManager);
    locations.setItemAnimator(new DefaultItemAnimator());
    // Starts with the current default path. DefaultDirPathObserver updates it later.
    adapter = new LocationsAdapter(getContext(),
        Facade.getInstance().getDefaultDirPath(getContext()));
    // Rules load asynchronously. The adapter is attached empty, and RulesExecutionTaskListener
    // fills it in.
    Facade.getInstance().getAllRules(getContext())
        .execute(new RulesExecutionTaskListener());
    // Observed with the view lifecycle owner, so updates stop when the view is destroyed even if
    // the fragment lives on.
    settingsViewModel.getDefaultDirPath().observe(getViewLifecycleOwner(), new DefaultDirPathObserver());
    // The listener is set before the adapter is attached, so the cards bound from here on get a
    // long-press menu.
    adapter.setActionsListener(new LocationsAdapterActionsListener());
    locations.setAdapter(adapter);
    return view;
  }

  private void loadRewardedAd() {
    rewardedAd = new RewardedAd(getActivity(), getString(R.string.rewarded_ad_unit_id));
    // Both callbacks are empty. The loaded state is read later through rewardedAd.isLoaded().
    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
      @Override
      public void onRewardedAdLoaded() {
      }

      @Override
      public void onRewardedAdFailedToLoad(int errorCode) {
      }
    };
    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    // Results that arrive with no open edit dialog or with no data are ignored.
    if (editLocationDialog != null && resultData != null) {
      Uri uri = resultData.getData();
      // PathUtils turns the picked tree's URI path into a File. A null result means no file could
      // be resolved, and an error toast is shown instead.
      File file = PathUtils.getFileFromPath(getContext(), uri.getPath());
      if (file != null) {
        String path = file.getPath();
        // The request code chosen in EditLocationActionsListener decides which of the dialog's two
        // paths receives the folder.
        if (requestCode == READ_IMAGE_REQUEST_CODE) {
          editLocationDialog.setImageLocationPath(path);
        } else if (requestCode == READ_VIDEO_REQUEST_CODE) {
          editLocationDialog.setVideoLocationPath(path);
        }
      } else {
        Toast.makeText(getContext(), R.string.error_find_path, Toast.LENGTH_SHORT).show();
      }
    }
    super.onActivityResult(requestCode, resultCode, resultData);
  }

  private class DefaultDirPathObserver implements Observer<String> {
    @Override
    public void onChanged(String s) {
      // Updates the default path for every card and rebinds them all.
      adapter.setDefaultPath(s);
      adapter.notifyDataSetChanged();
    }
  }

  private class RulesExecutionTaskListener implements ExecutionTaskListener<List<Rule>> {
    @Override
    public void onSucceed(List<Rule> rules) {
      // A null list and an empty list both show the empty-state text instead of the list.
      if (rules != null && rules.isEmpty() == false) {
        locations.setVisibility(View.VISIBLE);
        newLocationsDetails.setVisibility(View.GONE);
        // setRules appends the footer placeholder to this same list.
        adapter.setRules(rules);
        adapter.notifyDataSetChanged();
        // One count query runs per rule, keyed by its authority, and every answer triggers a full
        // rebind.
        for (Rule rule : rules) {
          Facade.getInstance()
              .getFilesCountByAuthority(getContext(), rule.getAuthority())
              .execute(new FilesCountExecutionTaskListener(rule.getAuthority()));
        }
      } else {
        locations.setVisibility(View.GONE);
        newLocationsDetails.setVisibility(View.VISIBLE);
      }
    }

    /**
     * A failed load leaves the list and the empty-state text as they were.
     */
    @Override
    public void onFailed(Exception exception) {
    }

    private class FilesCountExecutionTaskListener implements ExecutionTaskListener<Integer> {
      private String authority;

      public FilesCountExecutionTaskListener(String authority) {
        this.authority = authority;
      }

      @Override
      public void onSucceed(Integer filesCount) {
        setFilesCountAdapter(filesCount);
      }

      @Override
      public void onFailed(Exception exception) {
        // A failed count is stored as 0, so the card shows 0 rather than an empty count.
        setFilesCountAdapter(null);
      }

      private void setFilesCountAdapter(Integer filesCount) {
        adapter.setFilesCountForAuthority(authority, filesCount == null ? 0 : filesCount);
        adapter.notifyDataSetChanged();
      }
    }
  }

  private class LocationsAdapterActionsListener implements LocationActionsListener {
    @Override
    public void onEditSelected(final Rule rule) {
      // The callback is built up front, so both the ready-ad path and the load-on-demand path open
      // the same edit dialog for this rule once the reward is earned.
      final RewardedAdCallback adCallback = getAdCallback(rule);

      if (rewardedAd.isLoaded()) {
        rewardedAd.show(getActivity(), adCallback);
      } else {
        // The progress dialog covers the wait while a new ad loads. It is dismissed when the load
        // succeeds or fails.
        progressBarDialog.show();
        // The callback reads the rewardedAd field only when it fires. By then the field holds the
        // new instance created below, so that instance is the one shown.
        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
          @Override
          public void onRewardedAdLoaded() {
            if (progressBarDialog.isShowing()) {
              progressBarDialog.dismiss();
            }
            rewardedAd.show(getActivity(), adCallback);
          }

          @Override
          public void onRewardedAdFailedToLoad(int errorCode) {
            if (progressBarDialog.isShowing()) {
              progressBarDialog.dismiss();
            }
            Toast.makeText(getContext(), R.string.no_internet,
                Toast.LENGTH_SHORT).show();
          }
        };
        rewardedAd = new RewardedAd(getActivity(), getString(R.string.rewarded_ad_unit_id));
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
      }
    }

    private RewardedAdCallback getAdCallback(Rule rule) {
      return new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          // The dialog opens only from onUserEarnedReward, and no other ad event is handled here.
          editLocationDialog = new EditLocationDialog(getContext(), rule, false);
          editLocationDialog.setListener(new EditLocationActionsListener());
          editLocationDialog.show();
        }
      };
    }

    @Override
    public void onDeleteSelected(Rule rule) {
      // Only the positive button deletes. Cancel passes a null listener, so it just closes the
      // dialog.
      new AlertDialog.Builder(getContext())
          .setTitle(R.string.delete_location_title)
          .setMessage(getString(R.string.delete_location_message, rule.getTitle()))
          .setPositiveButton(R.string.yes, new OnDeleteClickListener(rule))
          .setNegativeButton(R.string.cancel, null)
          .show();
    }

    private class OnDeleteClickListener implements DialogInterface.OnClickListener {
      private Rule rule;

      public OnDeleteClickListener(Rule rule) {
        this.rule = rule;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Deletion runs asynchronously, and the adapter changes only after it succeeds.
        Facade.getInstance().deleteRule(getContext(), rule)
            .execute(new DeleteRuleExecutionTaskListener());
      }

      private class DeleteRuleExecutionTaskListener implements ExecutionTaskListener<Void> {
        @Override
        public void onSucceed(Void result) {
          adapter.removeRule(rule);
          adapter.notifyDataSetChanged();
          // Only the footer remains, so the empty-state text replaces the list.
          if (adapter.isRulesEmpty()) {
            locations.setVisibility(View.GONE);
            newLocationsDetails.setVisibility(View.VISIBLE);
          }
          Toast.makeText(getContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(Exception exception) {
          Toast.makeText(getContext(), R.string.error_delete_location,
              Toast.LENGTH_SHORT).show();
        }
      }
    }

    private class EditLocationActionsListener implements EditLocationDialog.EditLocationDialogListener {
      @Override
      public void onImageChangeClicked() {
        // Opens the system folder picker. The chosen tree comes back through onActivityResult with
        // READ_IMAGE_REQUEST_CODE.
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
        // The dialog stays open until the save finishes, and UpdateRuleExecutionTaskListener
        // closes it whether the save succeeds or fails.
        Facade.getInstance().insertOrUpdateRule(getContext(), rule)
            .execute(new UpdateRuleExecutionTaskListener());
      }

      @Override
      public void onCancel() {
      }

      private class UpdateRuleExecutionTaskListener implements ExecutionTaskListener<Void> {
        @Override
        public void onSucceed(Void result) {
          Toast.makeText(getContext(), R.string.saved, Toast.LENGTH_SHORT).show();
          // Rebinds the cards without reloading the rules from storage.
          adapter.notifyDataSetChanged();
          dismissDialog();
        }

        @Override
        public void onFailed(Exception exception) {
          // The dialog also closes when the save fails. The rules are reloaded, so the cards drop
          // the edits that were not stored.
          Toast.makeText(getContext(), R.string.error_saving, Toast.LENGTH_SHORT).show();
          Facade.getInstance().getAllRules(getContext()).execute(new RulesExecutionTaskListener());
          dismissDialog();
        }

        private void dismissDialog() {
          // Skips dismissing when no dialog was ever created or the dialog is already closed.
          if (editLocationDialog != null && editLocationDialog.isShowing()) {
            editLocationDialog.dismiss();
          }
        }
      }
    }
  }
}
