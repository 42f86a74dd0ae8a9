/*
 * Ties a Camera owned by the caller to this view's surface. Creating the surface attaches it as
 * the preview display, each size or format change restarts the preview with a 90-degree turn and
 * the callbacks, and destroying it stops the preview.
 */
package bravilin.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview while its surface is there, handing each frame to the preview
 * callback and focusing with the auto-focus callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Restarts from a stopped preview on every surface change, then asks for one auto-focus,
		// whose result goes to the callback.
		mCamera.stopPreview();
		// This turns only the shown preview; the frames handed to the preview callback are not
		// rotated by it.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(previewCallback);
		mCamera.startPreview();
		mCamera.autoFocus(autoFocusCallback);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			mCamera.stopPreview();
		} catch (RuntimeException e) {
			// The activity has released the camera already when it paused.
		}
	}
}
