/*
 * Scans a barcode or QR code with the camera. The camera is opened in onResume and released in
 * onPause. The preview starts once both the camera and the drawing surface exist, whichever comes
 * ready last. Each preview frame goes through a single one-shot callback to zxing; a failed decode
 * asks for the next frame, and a successful one returns the text and closes the screen.
 */
package com.zalroro.hrcloudsp.codescan;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.LogUtil;

import java.io.IOException;

/**
 * 扫描条码/二维码：相机预览帧交给 zxing 解码，成功后返回 RESULT_OK，extras 中 "result" 为扫描内容
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceView surfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume start the preview when
	 * the surface already exists, for example after coming back from the background.
	 */
	private boolean hasSurface = false;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open with no argument opens the first back-facing camera and returns null
			// when there is none; it throws when the camera is busy, which is logged here.
			camera = Camera.open();
		} catch (RuntimeException e) {
			LogUtil.e(e.getMessage());
		}
		if (camera == null) {
			showToast("无法打开相机");
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// This rotates only what is shown; the frames passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
		}
		// 只取下一帧，解码失败时再取一帧
		camera.setOneShotPreviewCallback(this);
		if (hasSurface) {
			// If the surface is not ready yet, surfaceCreated starts the preview later.
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Clearing the callback also drops a pending one-shot callback, so no frame is
			// delivered to a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			// If this fails the error is only logged, and the preview still starts without a
			// display.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// When the surface comes before the camera, startPreview returns early and onResume starts
		// the preview instead.
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 预览帧为 NV21，只用前面的亮度数据解码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// The preview size is read per frame so the luminance source matches the buffer: at
		// 640x480 the first 307200 bytes are the Y plane.
		Camera.Size size = c.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decode(bitmap);
		} catch (ReaderException e) {
			// 没有识别到，继续取下一帧
		} finally {
			// Reset runs after every attempt, successful or not, so no state carries over to the
			// next frame.
			multiFormatReader.reset();
		}
		if (rawResult == null) {
			// Re-arming the one-shot callback creates a loop of one frame per attempt until a
			// decode succeeds or onPause clears it.
			c.setOneShotPreviewCallback(this);
			return;
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", rawResult.getText());
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
