/*
 * Creates or edits a location Rule: a title plus an image directory and a video directory, each
 * either a chosen path or the default path looked up at construction. onCreate wires the views,
 * and in edit mode initDialog copies the rule into them. Checkbox listeners make the video row
 * mirror the image row while same type is checked, and temp fields keep the earlier values so
 * unchecking restores them. The change buttons only ask the listener to pick a folder; it answers
 * through setImageLocationPath or setVideoLocationPath. Save validates three texts, writes them
 * into the same Rule object and passes it on without dismissing.
 */
package com.renrodex.android.client.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrodex.android.R;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.server.database.entities.Rule;

public class EditLocationDialog extends Dialog implements DialogInterface.OnCancelListener {

	private Rule rule;
	/**
	 * Values shown before a checkbox overwrote them; they are null until first stored.
	 * videoLocationPathTemp is shared by the same-type and video-default listeners, so whichever
	 * stored last is what gets restored.
	 */
	private String imageLocationPathTemp;
	private String videoLocationPathTemp;
	private boolean videoAsDefaultTemp;
	private String defaultDirPath;
	private TextView dialogTitle;
	private EditText locationName;
	private CheckBox sameType;
	private TextView imageLocationPath;
	private CheckBox imageAsDefault;
	private Button imageChange;
	private TextView videoLocationPath;
	private CheckBox videoAsDefault;
	private Button videoChange;
	private Button save;
	private Button cancel;
	private EditLocationDialogListener listener;
	private boolean newLocation;

	public interface EditLocationDialogListener {

		public void onSaveClicked(Rule rule);

		public void onImageChangeClicked();

		public void onVideoChangeClicked();

		public void onCancel();
	}

	public EditLocationDialog(Context context, Rule rule, boolean newLocation) {

		super(context);
		this.rule = rule;
		defaultDirPath = Facade.getInstance().getDefaultDirPath(context);
		this.newLocation = newLocation;
	}

	public void setListener(EditLocationDialogListener listener) {

		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_location);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The keyboard is forced only when creating, when the name starts blank.
		if (newLocation)
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		dialogTitle = findViewById(R.id.dialog_title);
		locationName = findViewById(R.id.file_name);
		sameType = findViewById(R.id.same_type);
		imageLocationPath = findViewById(R.id.image_location_path);
		imageAsDefault = findViewById(R.id.image_as_default);
		imageChange = findViewById(R.id.image_change);
		videoLocationPath = findViewById(R.id.video_location_path);
		videoAsDefault = findViewById(R.id.video_as_default);
		videoChange = findViewById(R.id.video_change);
		save = findViewById(R.id.save);
		cancel = findViewById(R.id.cancel);

		dialogTitle.setText(newLocation ? R.string.create_location_title_dialog
				: R.string.edit_location_title_dialog);

		sameType.setOnCheckedChangeListener(new OnSameTypeCheckedChangeListener());
		imageAsDefault
				.setOnCheckedChangeListener(new OnImageAsDefaultCheckedChangeListener());
		imageChange.setOnClickListener(new OnChangeClickListener());
		videoAsDefault
				.setOnCheckedChangeListener(new OnVideoAsDefaultCheckedChangeListener());
		videoChange.setOnClickListener(new OnChangeClickListener());
		save.setOnClickListener(new OnSaveClickListener());
		cancel.setOnClickListener(new OnCancelClickListener());
		setOnCancelListener(this);
		// initDialog runs after the listeners are attached, so its setChecked calls fire them and
		// fill the path texts as a side effect.
		if (!newLocation)
			initDialog();
	}

	/**
	 * Trace for a rule with same type and image default both true: checking sameType disables the
	 * video row and copies the empty image text, then checking imageAsDefault also checks
	 * videoAsDefault and writes the default path into both texts. The video fields are read only
	 * when the types differ, since otherwise they already mirror the image row.
	 */
	private void initDialog() {

		locationName.setText(rule.getTitle());
		sameType.setChecked(rule.isSameVideoAsImage());
		imageAsDefault.setChecked(rule.isImageDirDefault());
		if (!rule.isImageDirDefault())
			setImageLocationPath(rule.getImageDirPath());
		if (!rule.isSameVideoAsImage()) {
			videoAsDefault.setChecked(rule.isVideoDirDefault());
			if (!rule.isVideoDirDefault())
				setVideoLocationPath(rule.getVideoDirPath());
		}
	}

	/**
	 * Unchecking the default first fires its listener, which restores the stashed image path; the
	 * given path is written afterwards so it wins.
	 */
	public void setImageLocationPath(String imageLocationPath) {

		if (imageAsDefault.isChecked())
			changeImageAsDefault(false);
		changeImageLocationPath(imageLocationPath);
	}

	/**
	 * As with the image row, the default is cleared before the text is set so the restore from the
	 * video listener is overwritten.
	 */
	public void setVideoLocationPath(String videoLocationPath) {

		if (videoAsDefault.isChecked())
			videoAsDefault.setChecked(false);
		this.videoLocationPath.setText(videoLocationPath);
	}

	private void changeImageLocationPath(String imageLocationPath) {

		this.imageLocationPath.setText(imageLocationPath);
		if (sameType.isChecked())
			this.videoLocationPath.setText(imageLocationPath);
	}

	/**
	 * When same type is checked, the image listener has usually already set videoAsDefault, and
	 * setChecked with an unchanged state fires no listener.
	 */
	private void changeImageAsDefault(boolean isDefault) {

		imageAsDefault.setChecked(isDefault);
		if (sameType.isChecked())
			videoAsDefault.setChecked(isDefault);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		if (listener != null)
			listener.onCancel();
	}

	private class OnChangeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Without braces, the else-if belongs to the inner if; with no listener neither button
			// does anything.
			if (listener != null)
				if (v.getId() == R.id.image_change)
					listener.onImageChangeClicked();
				else if (v.getId() == R.id.video_change)
					listener.onVideoChangeClicked();
		}
	}

	private class OnSaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (listener != null) {
				// The rule is changed only after every check passes, and it is the same object
				// given to the constructor.
				if (validate()) {
					rule.setTitle(locationName.getText().toString());
					rule.setSameVideoAsImage(sameType.isChecked());
					rule.setImageDirDefault(imageAsDefault.isChecked());
					rule.setImageDirPath(imageLocationPath.getText().toString());
					rule.setVideoDirDefault(videoAsDefault.isChecked());
					rule.setVideoDirPath(videoLocationPath.getText().toString());
					listener.onSaveClicked(rule);
				}
			}
		}

		private boolean validate() {

			// Checks run title, image path, video path, and only the first failure shows a toast:
			// an empty title and empty image path show just the title message.
			if (isTextViewEmpty(locationName))
				Toast.makeText(getContext(), R.string.save_error_title_empty,
						Toast.LENGTH_SHORT).show();
			else if (isTextViewEmpty(imageLocationPath))
				Toast.makeText(getContext(),
						R.string.save_error_image_path_empty,
						Toast.LENGTH_SHORT).show();
			else if (isTextViewEmpty(videoLocationPath))
				Toast.makeText(getContext(),
						R.string.save_error_video_path_empty,
						Toast.LENGTH_SHORT).show();
			else
				return true;
			return false;
		}

		private boolean isTextViewEmpty(TextView tv) {

			return tv == null || tv.getText().toString() == null
					|| tv.getText().toString().isEmpty();
		}
	}

	private class OnCancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			dismiss();
			if (listener != null)
				listener.onCancel();
		}
	}

	private class OnSameTypeCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			// Checking same type disables the whole video row so it cannot drift from the image
			// row.
			videoLocationPath.setEnabled(!isChecked);
			videoAsDefault.setEnabled(!isChecked);
			videoChange.setEnabled(!isChecked);
			if (isChecked) {
				// Example: video shows /a, image shows /b; checking stores /a and shows /b,
				// unchecking shows /a again.
				videoLocationPathTemp = videoLocationPath.getText().toString();
				videoAsDefaultTemp = videoAsDefault.isChecked();
				videoLocationPath.setText(imageLocationPath.getText());
				videoAsDefault.setChecked(imageAsDefault.isChecked());
			} else {
				videoLocationPath.setText(videoLocationPathTemp);
				videoAsDefault.setChecked(videoAsDefaultTemp);
			}
		}
	}

	private class OnImageAsDefaultCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			// With same type checked, the video default follows the image default, and
			// changeImageLocationPath copies the path into the video text too.
			if (sameType.isChecked())
				videoAsDefault.setChecked(isChecked);
			if (isChecked) {
				imageLocationPathTemp = imageLocationPath.getText().toString();
				changeImageLocationPath(defaultDirPath);
			} else
				changeImageLocationPath(imageLocationPathTemp);
		}
	}

	private class OnVideoAsDefaultCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			// While same type is checked the image listener drives the video text, so this
			// listener leaves it alone.
			if (!sameType.isChecked()) {
				if (isChecked) {
					videoLocationPathTemp = videoLocationPath.getText()
							.toString();
					videoLocationPath.setText(defaultDirPath);
				} else
					videoLocationPath.setText(videoLocationPathTemp);
			}
		}
	}
}
