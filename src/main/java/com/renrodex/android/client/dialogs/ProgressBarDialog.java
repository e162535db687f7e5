/*
 * A plain Dialog whose content is the dialog_progress_bar layout, set in onCreate; it holds no
 * state and has no way to report progress.
 */
package com.renrodex.android.client.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.renrodex.android.R;

/**
 * Shows an indeterminate progress bar while an ad loads.
 */
public class ProgressBarDialog extends Dialog {

	public ProgressBarDialog(Context context) {

		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_bar);
	}
}
