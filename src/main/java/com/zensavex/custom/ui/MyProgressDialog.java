/*
 * Prepares a ProgressDialog once with a custom layout, then lets callers show and cancel that same
 * dialog repeatedly.
 */
package com.zensavex.custom.ui;

import android.app.ProgressDialog;

import com.zensavex.ui.R;

public class MyProgressDialog {
	private ProgressDialog dialog;

	public MyProgressDialog(ProgressDialog proDialog) {
		dialog = proDialog;
		// Shown before the layout is set, then cancelled, so construction ends with it hidden.
		dialog.show();
		dialog.setContentView(R.layout.my_progress_dialog);
		dialog.setCancelable(false);
		dialog.cancel();
	}

	public void progressDialogShow() {
		dialog.show();
	}

	public void progressDialogCancel() {
		dialog.cancel();
	}
}
