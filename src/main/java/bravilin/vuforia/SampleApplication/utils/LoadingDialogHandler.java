/*
 * Shows or hides the loading-dialog view when a SHOW_LOADING_DIALOG or HIDE_LOADING_DIALOG message
 * arrives, and holds the activity only through a weak reference. mLoadingDialogContainer must be
 * assigned before either message is handled.
 */
package bravilin.vuforia.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public final class LoadingDialogHandler extends Handler
{
	public View mLoadingDialogContainer;


	public static final int HIDE_LOADING_DIALOG = 0;
	public static final int SHOW_LOADING_DIALOG = 1;
	
	private final WeakReference<Activity> mActivity;


	public LoadingDialogHandler(Activity activity)
	{
		mActivity = new WeakReference<Activity>(activity);
	}
	

	public void handleMessage(Message msg)
	{
		Activity activity = mActivity.get();
		// Messages that arrive after the activity has been collected are dropped, and any other
		// what value is ignored.
		if (activity == null)
		{
			return;
		}

		if (msg.what == SHOW_LOADING_DIALOG)
		{
			mLoadingDialogContainer
					.setVisibility(View.VISIBLE);
		} else if (msg.what == HIDE_LOADING_DIALOG)
		{
			mLoadingDialogContainer.setVisibility(View.GONE);
		}
	}
}
