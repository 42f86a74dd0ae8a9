/*
 * Robolectric tests of the QR scanning screen, reached the way a user reaches it, by clicking the
 * main screen's scan button. openScanner builds the scanner from the intent that click starts. It
 * then drives the scanner's CameraPreview through surface creation and change, after which the
 * camera must be previewing. showQrCode feeds one synthetic frame holding a QR code to the
 * camera's preview callback. Each test then checks what the scanner does with that text: it opens
 * the AR screen for a known item, or does nothing for an unknown one, and back then restarts the
 * preview.
 */
package bravilin.zxing;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import bravilin.TestApp;
import bravilin.activity.MainActivity;
import bravilin.qingfeng.com.bravilin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraZxingActivityTest {

	@Test
	public void qrCodeOfAKnownItemOpensItInTheArScreen() throws Exception {
		final CameraZxingActivity scanner = openScanner().get();
		showQrCode(scanner, "102");
		// The loading dialog must already be up when the frame has been handled, before the next
		// screen is checked.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("正在加载中", shadowOf((android.app.ProgressDialog) loading).getMessage().toString());

		Intent started = TestApp.startedActivity();
		assertEquals("bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback", started.getComponent().getClassName());
		assertEquals("ar102.xml", started.getStringExtra("XMLname"));
		assertTrue(started.getStringExtra("json").contains("target102.png"));
		// Opening the AR screen finishes the scanner and closes the dialog, so neither is left
		// behind.
		assertTrue(scanner.isFinishing());
		assertFalse(loading.isShowing());
	}

	@Test
	public void qrCodeOfAnUnknownIdStartsNothingAndBackStartsThePreviewAgain() throws Exception {
		CameraZxingActivity scanner = openScanner().get();
		// "999" names no item, so no screen may start and the scanner must stay open.
		final Camera camera = showQrCode(scanner, "999");
		final Dialog loading = ShadowDialog.getLatestDialog();
		// Nothing is checked until the loading dialog has closed, so the asserts see the finished
		// lookup.
		TestApp.until(() -> !loading.isShowing());

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(scanner.isFinishing());
		// Decoding a code stops the preview, and only back starts it again, as the next two
		// asserts show.
		assertFalse(shadowOf(camera).isPreviewing());
		assertFalse(scanner.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void backAfterLeavingAndReturningStartsThePreviewOfTheReopenedCamera() throws Exception {
		ActivityController<CameraZxingActivity> scanner = openScanner();
		showQrCode(scanner.get(), "999");
		TestApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The scanner goes through the whole lifecycle of leaving and returning, which can close
		// the camera and open it again.
		scanner.pause().stop().restart().start().resume();

		assertFalse(scanner.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// mCamera is read again after the return, so the check is on the camera the activity holds
		// now, not the one the frame was sent to.
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(scanner.get(), "mCamera")).isPreviewing());
	}

	private static ActivityController<CameraZxingActivity> openScanner() throws Exception {
		MainActivity main = TestApp.startMainScreen();
		main.findViewById(R.id.iv_sao).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<CameraZxingActivity> scanner = Robolectric.buildActivity(CameraZxingActivity.class, intent).setup();
		CameraPreview preview = (CameraPreview) ((ViewGroup) scanner.get().findViewById(R.id.cameraPreview)).getChildAt(0);
		// Robolectric's fake surface holder calls no callbacks by itself, so the preview is told
		// that its surface exists and then that it changed to 480x800. Until then the camera is
		// not previewing, and showQrCode's first assert would fail.
		preview.surfaceCreated(preview.getHolder());
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		return scanner;
	}

	/** Hands the camera's preview callback a frame that shows a QR code of the text; returns the camera. */
	private static Camera showQrCode(CameraZxingActivity scanner, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is a square as tall as the frame, so it fits whatever the width is.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// The frame is sized for YUV 4:2:0 at the preview size: for 640x480 it is 640*480*3/2 =
		// 460800 bytes. Only the first width*height bytes, the luminance plane, are written; the
		// chroma bytes stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become 0, and light modules and the columns right of the code
				// become 255. For 640x480, columns 480 to 639 are all white.
				frame[y * size.width + x] = x < code.getWidth() && code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		return camera;
	}
}
