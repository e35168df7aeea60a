/*
 * A progress dialog showing a text resource, which Back cannot dismiss because it is not
 * cancelable; canncel() closes it.
 */
package pribetra.inview.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a text while something loads.
 */
public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context p_Context, int p_nTextId) {
		super(p_Context);
		setMessage(p_Context.getString(p_nTextId));
		setCancelable(false);
	}

	public void canncel() {
		dismiss();
	}
}
