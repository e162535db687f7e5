/*
 * Shows an editable name prefilled with a starting value and hands the typed text to a listener.
 * The constructor only stores the value, and onCreate fills the field once the layout exists. The
 * keyboard's Go action and the save button both lead to the private save routine, which reports
 * the text but leaves the dialog open. The cancel button and system cancels both end in the
 * listener's onCancel, and with no listener set these notifications are skipped.
 */
package com.renrodex.android.client.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrodex.android.R;

public class EditFileNameDialog extends Dialog implements DialogInterface.OnCancelListener {

	private EditText fileName;
	private Button save;
	private Button cancel;
	private String defaultValue;

	private EditFileNameDialogListener listener;

	public interface EditFileNameDialogListener {

		public void onSaveClicked(EditFileNameDialog dialog, String value);

		public void onCancel();
	}

	public EditFileNameDialog(Context context, String defaultValue) {

		super(context);
		this.defaultValue = defaultValue;
	}

	public void setListener(EditFileNameDialogListener listener) {

		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_file_name);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Forces the soft keyboard open so the name can be edited at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		fileName = findViewById(R.id.file_name);
		save = findViewById(R.id.save);
		cancel = findViewById(R.id.cancel);
		fileName.setText(defaultValue);
		fileName.setOnEditorActionListener(new OnEditTextButtonClickListener());
		save.setOnClickListener(new OnSaveClickListener());
		cancel.setOnClickListener(new OnCancelClickListener());
		// Covers back presses and other cancel() calls, which do not pass through the cancel
		// button.
		setOnCancelListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		if (listener != null)
			listener.onCancel();
	}

	private class OnEditTextButtonClickListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the Go action saves and is consumed; returning false for other actions lets the
			// default editor handling run.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				save();
				return true;
			}
			return false;
		}
	}

	private class OnSaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			save();
		}
	}

	private class OnCancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// dismiss, unlike cancel, does not fire the OnCancelListener, so the listener hears
			// onCancel once here.
			dismiss();
			if (listener != null)
				listener.onCancel();
		}
	}

	/**
	 * Reads the current text at click time and passes this dialog, so the listener decides whether
	 * to dismiss or keep it open.
	 */
	private void save() {

		if (listener != null)
			listener.onSaveClicked(this, fileName.getText().toString());
	}
}
