/*
 * Drives the camera2 flow for one screen. initCamera stores the activity, view and callback.
 * openCamera checks the permission and waits for the TextureView's surface, openBackCamera finds
 * and opens the back-facing camera, and startPreview creates a session that repeats a preview
 * request into the view's surface. The singleton's fields hold the open device and session.
 * releaseResource closes both and bumps openRequest, so a camera that is still opening is closed
 * when it arrives. Callbacks get a null Handler, so they run on the Looper of the thread that
 * opened the camera.
 */
package com.prinero.pos.ui.static_assessment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.app.ActivityCompat;

import com.prinero.commonlib.util.ToastUtil;

import java.util.Collections;

/**
 * 功能：摄像头控制逻辑类(camera2 + TextureView)
 * Shows the back camera's preview in a TextureView. takePicture hands over the preview frame as
 * the TextureView shows it, so the photo matches the outline drawn over the preview.
 */
public class CameraMain2 {
    /**
     * Request code for the permission dialog. The activity must pass its
     * onRequestPermissionsResult arguments to checkPermissionResult, which ignores any other code.
     */
    public static final int REQUEST_CAMERA_CODE = 256;
    private static CameraMain2 cameraMain2;
    private Activity activity;
    private TextureView textureView;
    private TakePictureCallBack callBack;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Counts open attempts. Each onOpened compares its own number with this field to tell whether
     * it is still the latest open wanted.
     */
    private int openRequest;

    /**
     * One shared instance, created lazily; fetch it from the UI thread.
     */
    public static CameraMain2 newInstance() {
        if (cameraMain2 == null) {
            cameraMain2 = new CameraMain2();
        }
        return cameraMain2;
    }

    private CameraMain2() {
    }

    /**
     * The latest caller owns the camera; openCamera starts the preview.
     */
    public void initCamera(Activity activity, TextureView textureView, TakePictureCallBack callBack) {
        // Only the references are replaced here. A camera opened for the previous view stays open
        // until releaseResource runs.
        this.activity = activity;
        this.textureView = textureView;
        this.callBack = callBack;
    }

    /**
     * Asks for the camera permission first when it is missing; checkPermissionResult opens the
     * camera once it is granted.
     */
    public void openCamera() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
            return;
        }
        // If the surface already exists, the camera opens now. Otherwise the listener waits until
        // the surface is created, because startPreview needs the SurfaceTexture.
        if (textureView.isAvailable()) {
            openBackCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openBackCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // When the view's surface goes away, the session and camera are closed.
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    releaseResource();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void openBackCamera() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String backId = null;
            // The first camera reporting LENS_FACING_BACK is taken. If none does, nothing is
            // opened and isActive stays false.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backId = id;
                    break;
                }
            }
            if (backId == null) {
                return;
            }
            // The size is computed before opening, from the view's current size. A null result
            // leaves the buffer at its default size in startPreview.
            final Size previewSize = choosePreviewSize(manager.getCameraCharacteristics(backId));
            // Tags this attempt. If releaseResource or another open runs before onOpened,
            // openRequest has moved on and this camera is closed instead of used.
            final int request = ++openRequest;
            manager.openCamera(backId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The camera may have been released while it was being opened.
                    if (request != openRequest) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startPreview(previewSize);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // Clearing the field makes isActive false and turns takePicture into a no-op.
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The largest output size whose aspect is closest to the view's. Sizes are landscape, the view
     * is portrait, so the size's height/width is compared with the view's width/height.
     */
    private Size choosePreviewSize(CameraCharacteristics characteristics) {
        // Returns null when there is no size list or the view has no height yet, e.g. before
        // layout.
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0 || textureView.getHeight() == 0) {
            return null;
        }
        float viewRatio = (float) textureView.getWidth() / textureView.getHeight();
        Size best = sizes[0];
        for (Size size : sizes) {
            // Example: a 1080x1920 view gives 0.5625. A 1920x1080 size gives 1080/1920 = 0.5625,
            // diff 0, while 1440x1080 gives 0.75, diff 0.1875, so 1920x1080 wins.
            float diff = Math.abs((float) size.getHeight() / size.getWidth() - viewRatio);
            float bestDiff = Math.abs((float) best.getHeight() / best.getWidth() - viewRatio);
            // A size wins if its diff is more than 0.01 smaller, or if it is within 0.01 of the
            // best and larger in area. Among near-equal ratios the highest resolution is kept.
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best;
    }

    private void startPreview(Size previewSize) {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // Either one can be missing if the surface was destroyed or the camera released between
        // the open and this call.
        if (texture == null || cameraDevice == null) {
            return;
        }
        if (previewSize != null) {
            // The buffer takes the camera's landscape size, and the TextureView scales it to fill
            // the view's bounds.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
        Surface surface = new Surface(texture);
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera may have been released while the session was being set up.
                    if (cameraDevice == null) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                    // Continuous-picture autofocus is set on the request before the repeating
                    // preview starts, so every preview frame uses it.
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    try {
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the current preview frame to the callback; does nothing while the camera is closed.
     */
    public void takePicture() {
        if (!isActive() || callBack == null) {
            return;
        }
        // getBitmap returns the frame at the view's pixel size. It can be null, e.g. when the
        // surface is not ready, and then the callback is not called.
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap != null) {
            callBack.takeResult(bitmap);
        }
    }

    public void checkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_CODE) {
            return;
        }
        // An empty result, which happens when the request is interrupted, counts as denied and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.showText("请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能");
            activity.finish();
        }
    }

    public boolean isActive() {
        return cameraDevice != null;
    }

    public void releaseResource() {
        // Bumped before closing, so any open still in flight sees a newer number in onOpened and
        // closes its own device.
        openRequest++;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    //拍完照片的回调
    public interface TakePictureCallBack {
        void takeResult(Bitmap bitmap);
    }
}
