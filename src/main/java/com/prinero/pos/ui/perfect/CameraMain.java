/*
 * Runs a rear-camera preview on a SurfaceView through the android.hardware.Camera API and hands
 * each captured JPEG to a callback. newInstance returns one shared instance. initCamera stores the
 * activity, view, target size and callback, and once camera permission is held, openSurfaceView
 * registers a SurfaceHolder callback that opens the camera when the surface is created and
 * releases it when the surface is destroyed. setCameraParms picks a picture size and a preview
 * size of matching aspect, then resizes the view to that aspect. After takePicture the preview
 * stays stopped until restartPreview; restartCamera reuses the holder from openSurfaceView, which
 * must therefore run first.
 */
package com.prinero.pos.ui.perfect;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;

/**
 * 功能：摄像头控制逻辑类
 */
public class CameraMain {
    /**
     * Request code handed to requestPermissions; initCamera has already returned by the time a
     * grant arrives, so the preview opens only if openSurfaceView is then called.
     */
    public static final int REQUEST_CAMERA_CODE = 256;
    /**
     * Lazily created without synchronisation; all callers share the fields set by the most recent
     * initCamera.
     */
    private static CameraMain cameraMain;
    private Activity activity;
    private SurfaceView surfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private TakePictureCallBack callBack;

    private int surfaceWidth, surfaceHeight;

    public static CameraMain newInstance() {
        if (cameraMain == null) {
            cameraMain = new CameraMain();
        }
        return cameraMain;
    }

    private CameraMain() {
    }


    //初始化权限检查
    public void initCamera(Activity activity, SurfaceView surfaceView, int surfaceWidth, int surfaceHeight,
                           TakePictureCallBack callBack) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.callBack = callBack;


        // Below API 21 neither branch runs and initCamera opens nothing; the runtime request is
        // only made on M and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            //检测权限
            if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_CODE);
                }
                return;
            }
            //有权限正常执行
            openSurfaceView();
        }


    }

    //打开相机对于的展示圈
    public void openSurfaceView() {

        mHolder = surfaceView.getHolder();
        // The camera's lifetime follows the surface: it opens in surfaceCreated and is released in
        // surfaceDestroyed, so a recreated surface reopens it.
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Releases any camera still held before opening again, since Camera.open throws
                // while the device is held.
                if (mCamera != null) {
                    //停止预览
                    mCamera.stopPreview();
                    //回调置空
                    mCamera.setPreviewCallback(null);
                    //释放摄像头
                    mCamera.release();
                }
                //打开摄像头
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                //摄像头预览的Holder
                try {
                    // The display must be bound and parameters set before startPreview; an
                    // IOException while binding is only printed, leaving the camera open with no
                    // preview.
                    mCamera.setPreviewDisplay(mHolder);
                    setCameraParms(mCamera, surfaceWidth, surfaceHeight);
                    mCamera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mCamera != null) {
                    //停止预览
                    mCamera.stopPreview();
                    //回调置空
                    mCamera.setPreviewCallback(null);
                    //释放摄像头
                    mCamera.release();

                    // Nulled so stopCamera and restartCamera treat the camera as closed.
                    mCamera = null;
                }

            }
        });
    }

    /**
     * 设置初始化参数
     *
     * @param camera
     * @param width
     * @param height
     */
    private void setCameraParms(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        // Falls back to the current picture size when fewer than two supported sizes are reported.
        Camera.Size pictureSize = getCmeraPicSize3(parameters.getSupportedPictureSizes());
        if (pictureSize == null) {
            pictureSize = parameters.getPictureSize();
        }
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        final Camera.Size previewSize = getPreByPic(parameters.getSupportedPreviewSizes(), pictureSize);
        if (previewSize != null) {
            //预览尺寸
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }

        //按预览尺寸比例调整SurfaceView大小
        final double resilution = previewSize.height / (double) previewSize.width;
        // Preview aspect is height/width of the landscape preview size, and surface aspect is
        // width/height of the portrait view, matching the 90-degree display rotation. Example:
        // preview 1440x1080 gives 0.75 and a 1080x1920 surface gives 0.5625, which is not greater,
        // so the view becomes 1440 wide by 1920 high, wider than the surface but not stretched.
        final double surResilution = (double) width / height;
        if (surResilution > resilution) {
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                    width, (int) (width / resilution)));
        } else {
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (height * resilution), height));
        }

        // Everything set on parameters takes effect only at the setParameters call at the end.
        parameters.setJpegQuality(100);
        if (parameters.getSupportedFocusModes().contains(
                android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        // 旋转相机
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }

    /**
     * 选出一个图片最大尺寸
     *
     * @param sizes
     * @return
     */
    private Camera.Size getCmeraPicSize3(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() < 2) {
            return null;
        }

        // Returns whichever end of the list has the larger height, so it works whether the list is
        // ascending or descending; from [4000x3000 … 640x480] it picks 4000x3000.
        Camera.Size max = sizes.get(sizes.size() - 1);
        Camera.Size min = sizes.get(0);
        return (max.height > min.height) ? max : min;
    }

    /**
     * 选出与图片尺寸相对于的最佳尺寸
     *
     * @param sizes
     * @param picSize
     * @return
     */
    private Camera.Size getPreByPic(List<Camera.Size> sizes, Camera.Size picSize) {
        // Walks from the end with the larger height toward the other and returns the first size
        // whose height/width ratio is within 0.1 of the picture's. For a 4000x3000 picture (0.75),
        // 1920x1080 (0.5625) is skipped and 1440x1080 is returned. With no match it returns the
        // larger-height end; an empty list makes get throw.
        final int size = sizes.size() - 1;
        final float picRatio = (picSize.height + 0f) / picSize.width;
        final Camera.Size largest = sizes.get(size);
        final Camera.Size smallest = sizes.get(0);
        boolean upper = (smallest.height > largest.height) ? true : false;
        int pos = upper ? 0 : size;
        while (pos >= 0 && pos <= size) {
            final Camera.Size cur = sizes.get(pos);
            final float ratio = Math.abs((cur.height + 0f) / cur.width - picRatio);
            if (ratio < 0.1) {
                return cur;
            }
            if (upper) {
                pos++;
            } else {
                pos--;
            }
        }
        return upper ? smallest : largest;
    }

    public void stopCamera() {
        // Clears the preview callback, stops and releases, then nulls the field so restartCamera
        // will reopen.
        if (mCamera != null) {
            //回调置空
            mCamera.setPreviewCallback(null);
            //停止预览
            mCamera.stopPreview();
            //释放摄像头
            mCamera.release();
            mCamera = null;
        }
    }

    public void restartCamera() {
        // Reopens only when closed, binding to the mHolder that openSurfaceView set.
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                mCamera.setPreviewDisplay(mHolder);
                setCameraParms(mCamera, surfaceWidth, surfaceHeight);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void takePicture() {
        // The third argument is the JPEG callback, so data holds the compressed image. The preview
        // stays stopped after the shot until restartPreview, and mCamera must not be released
        // before this callback runs.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                //停止预览
                mCamera.stopPreview();
                callBack.takeResult(data);
            }
        });
    }

    public void restartPreview() {
        // Needs an open camera; call it after takePicture to resume the preview.
        mCamera.startPreview();
    }

    //拍完照片的回调
    public interface TakePictureCallBack {
        public void takeResult(byte[] data);
    }
}
