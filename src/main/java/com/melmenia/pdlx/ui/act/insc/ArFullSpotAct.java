/*
 * Shows the back camera's preview full screen behind a close button. The camera opens when the
 * preview surface is created, if camera permission is already granted. Otherwise it opens later,
 * when the permission answer for request CAMERA grants it. It is released when the surface is
 * destroyed.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.RequestPermission;

import java.io.IOException;

/**
 * AR view of a scenic spot (ScenicSpotAct's AR button): the back camera's live picture over the
 * whole screen, with a close button.
 */
public class ArFullSpotAct extends BaseAct implements SurfaceHolder.Callback {
    /**
     * Request code that matches the permission answer to this screen's own camera request.
     */
    private static final int CAMERA = 104;
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    public int initLayoutId() {
        return R.layout.act_ar_full_spot;
    }

    @Override
    public void initView() {
        hideHeader();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getViewAndClick(R.id.ar_close);
        holder = ((SurfaceView) getView(R.id.ar_surface)).getHolder();
        holder.addCallback(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.ar_close) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Without permission the camera stays closed here; onRequestPermissionsResult opens it
        // once the permission is granted.
        if (RequestPermission.cameraPermission(context, CAMERA)) {
            open();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            camera.stopPreview();
            // Releasing gives the camera back to the system, and nulling the field keeps a later
            // destroy from releasing it twice.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            open();
        }
    }

    private void open() {
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees clockwise.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            MyToast.show(context, getString(R.string.ar_no_camera));
        }
    }
}
