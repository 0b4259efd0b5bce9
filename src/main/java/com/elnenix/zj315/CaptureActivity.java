package com.elnenix.zj315;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 条码扫描：相机预览显示在preview_view上，逐帧用zxing解码，解出后显示结果
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private Button btn_return;
	private TextView text_result;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed. While it is true, onResume must reopen the
	 * camera itself, because surfaceCreated will not fire again.
	 */
	private boolean hasSurface = false;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scan_page);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		btn_return = (Button) findViewById(R.id.scan_return);
		text_result = (TextView) findViewById(R.id.barcode_to_scan);
		surfaceView.getHolder().addCallback(this);
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只暂停未停止时surface仍在，需重新打开相机
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Removing the preview callback first means no more frames reach onPreviewFrame once the
		// camera is stopped and released.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Setting the field to null lets initCamera open the camera again on the next resume.
			camera = null;
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		// Both surfaceCreated and onResume can call this method, so the camera is opened at most
		// once.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	// 每一帧预览数据：解码，找不到条码就等下一帧
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// This decodes the whole preview frame, region 0,0 to width,height at the preview size,
		// not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// After the first decode succeeds, the callback is removed so the shown result stays
			// put. Scanning starts again only after a pause and resume.
			camera.setPreviewCallback(null);
			text_result.setText(result.getText());
		} catch (NotFoundException e) {
		}
	}
}
