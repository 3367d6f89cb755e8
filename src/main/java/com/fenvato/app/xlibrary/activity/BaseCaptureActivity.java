/*
 * Runs a camera preview on a SurfaceView and tries to read a QR code from every preview frame with
 * ZXing. The camera is opened in onResume and released in onPause, and mCamera is null whenever
 * the camera is not held. The surface callback starts the preview if the camera is already open.
 * The first frame that decodes releases the camera, returns the text as the result extra with
 * RESULT_OK and finishes.
 */
package com.fenvato.app.xlibrary.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvato.app.xlibrary.L;
import com.fenvato.app.xlibrary.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧用ZXing识别，第一个结果以result返回
 */
public class BaseCaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "BaseCaptureActivity";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_base_capture);
        mHolder = ((SurfaceView) findViewById(R.id.svPreview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any failure while opening or attaching is logged and the camera is released, so mCamera
        // is left null and later callbacks skip it.
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            showPreview();
        } catch (Exception e) {
            L.e(TAG, "camera: " + e);
            releaseCamera();
        }
    }

    // 预览显示在界面上，界面的Surface创建后再设置一次
    private void showPreview() throws java.io.IOException {
        mCamera.setPreviewDisplay(mHolder);
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                showPreview();
            }
        } catch (Exception e) {
            L.e(TAG, "preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The default preview format is NV21, whose first width*height bytes are the luminance
        // plane that PlanarYUVLuminanceSource reads. A 640x480 frame gives a 307200-byte plane,
        // cropped to the whole frame and not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The camera is released before finishing so that no further frames arrive for a code
            // already read.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 本帧无二维码，等待下一帧
        } finally {
            // The reader is shared by every frame, so it is reset after each attempt, whether it
            // decoded or not.
            mReader.reset();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
