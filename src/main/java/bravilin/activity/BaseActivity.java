/*
 * Keeps at most one loading dialog per screen, since show and dismiss share the one field.
 */
package bravilin.activity;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the app's screens: a loading dialog that a request shows while it runs.
 */
public class BaseActivity extends Activity {
	private ProgressDialog loadingDialog;

	public void LoadingDialogShow(String message) {
		// Dismisses any earlier dialog first, so repeated shows never leave a dialog that the
		// field no longer points to.
		LoadingDialogDismiss();
		loadingDialog = ProgressDialog.show(this, null, message);
	}

	public void LoadingDialogDismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
