/*
 * Opens the camera once the preview surface exists and the activity is resumed, and tries to
 * decode each preview frame. The first frame that decodes ends the activity with the text as a
 * result. onPause releases the camera, and onResume reopens it only if the surface still exists.
 */
package com.crm.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.crm.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：解码相机预览帧中的二维码/条形码，返回RESULT_OK和"scan_result"；返回键为RESULT_CANCELED。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * The preview needs the surface. On the first start, onResume can run before surfaceCreated,
     * so this flag lets the camera start from whichever comes last.
     */
    private boolean hasSurface = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        ((TextView) findViewById(R.id.head_title)).setText("扫一扫");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a later resume the surface already exists, so the camera is opened here instead of in
        // surfaceCreated.
        if (hasSurface) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The frame callback is cleared before stopping, so no frames arrive during release.
        // Setting camera to null lets startCamera open it again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startCamera() {
        // Both onResume and surfaceCreated call this method, so the check prevents a second open.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        try {
            // If the display cannot be attached, the error is only printed and preview still
            // starts.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This rotates only what is displayed on screen. The frame bytes passed to onPreviewFrame
        // stay in the camera's own orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is left running here and is released in onPause.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer dimensions are read from the current preview size on every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        // A frame with no code returns null, and scanning goes on with the next frame.
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 解码一帧NV21预览数据，没有码时返回null
     */
    public static String decode(byte[] data, int width, int height) {
        // This reads the NV21 luminance plane: the first width times height bytes, cropped to the
        // whole frame and not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // A new reader with no hints tries every format it supports. NotFoundException means
            // this frame had no readable code.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the same cancelled result as the header's back button.
        setResult(RESULT_CANCELED);
        finish();
    }
}
