/*
 * Runs a camera screen that takes a front photo and then a side photo. Each shot is checked
 * against device tilt before the shutter fires, cropped to the on-screen preview frame and saved
 * to the cache directory as JPEG. initView reads the requested type, wires the views, starts
 * sensor updates and checks camera permission; once permission is held, a SurfaceHolder callback
 * opens the back camera, and setCameraParms picks the picture and preview sizes and resizes the
 * SurfaceView. Taking a picture switches the buttons to a confirm state, and confirming either
 * moves from front to side within this same activity or hands off to a drag-point screen. The
 * static isReset flag, set by the launcher, decides whether a single confirmed photo ends the
 * flow.
 */
package com.prinero.pos.ui.static_assessment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jaeger.library.StatusBarUtil;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.pos.R;
import com.prinero.pos.utils.ActivityUtils;
import com.prinero.pos.utils.GyroscopeEventListener1;
import com.prinero.pos.utils.StreamUtils;
import com.prinero.pos.widget.GyroscopeView2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StaticPhotoActivity extends MvcBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA_CODE = 256;
    private RelativeLayout rel_container;
    private TextView tv_title;
    FrameLayout fl_surfaceView;
    private SurfaceView surfaceView;
    ImageView iv_take, iv_cancel, iv_sure, iv_finish, iv_indecator;
    Space space_view;
    RelativeLayout rel_indicator;
    LinearLayout fl_start;
    GyroscopeView2 gyroscopeView;
    ImageView iv_model_people;
    TextView tv_indicator;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Holds the JPEG bytes from the last takePicture callback until the confirm button decodes
     * them; each new capture replaces them.
     */
    byte[] imgData = null;
    /**
     * Filled once by the global layout listener in initView; surfaceWidth and surfaceHeight feed
     * setCameraParms, and the fl_surfaceView pair sets the crop aspect ratio on confirm.
     */
    private int surfaceWidth, surfaceHeight, fl_surfaceViewWidth, fl_surfaceViewHeight;
    private GyroscopeEventListener1 listener1;
    private static final String KEY_TYPE = "KEY_TYPE";
    public static final int TYPE_FRONT = 0;
    public static final int TYPE_SIDE = 1;
    private int type = TYPE_FRONT;
    /**
     * Static, so every instance shares it and it outlives a single launch; startToStaticPhoto sets
     * it before each start, and onClick and resetPhoto read it.
     */
    public static boolean isReset = false;
    /**
     * Latest sensor readings, checked by the shutter button. Both start at -1, which passes the
     * tilt test, so a shot is allowed before the first reading arrives.
     */
    private int angle = -1, zAxis = -1;
    private final String IMGPATH_FRONT = "img_static_front.png";
    private final String IMGPATH_SIDE = "img_static_side.png";

    /**
     * isReset goes into the static field rather than the Intent, while type travels as the
     * KEY_TYPE extra that initView reads.
     */
    public static void startToStaticPhoto(Activity mContext, int type, boolean isReset) {
        Intent intent = new Intent(mContext, StaticPhotoActivity.class);
        intent.putExtra(KEY_TYPE, type);
        StaticPhotoActivity.isReset = isReset;
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        // Makes the status bar translucent; initView then pads rel_container by the status bar
        // height so the title sits below it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        return R.layout.activity_static_photo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        type = getIntent().getExtras().getInt(KEY_TYPE);

        rel_container = (RelativeLayout) findViewById(R.id.rel_container);
        tv_title = findViewById(R.id.tv_static_photo_title);
        fl_surfaceView = findViewById(R.id.fl_surfaceView);
        iv_take = findViewById(R.id.iv_take);
        iv_sure = findViewById(R.id.iv_sure);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_finish = findViewById(R.id.iv_finish);
        space_view = findViewById(R.id.space_view);
        gyroscopeView = findViewById(R.id.gyroscopeView2);
        fl_start = findViewById(R.id.fl_start);
        iv_model_people = findViewById(R.id.iv_model_people);
        rel_indicator = findViewById(R.id.rel_indicator);
        iv_take.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_sure.setOnClickListener(this);
        iv_finish.setOnClickListener(this);

        tv_title.setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor0));
        tv_title.setBackgroundColor(CommonUtil.getColorByTheme(this, R.attr.bgTitle));
        rel_container.setPadding(0, CommonUtil.getStatusBarHeight(mContext), 0, 0);

        // The listener is added before initUi assigns surfaceView, but it runs only after a layout
        // pass, by which time surfaceView is set and all four views have real sizes. Removing it
        // on the first call keeps those stored sizes from being overwritten by later layouts.
        fl_start.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //不能漏了
                fl_start.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();
                fl_surfaceViewWidth = fl_surfaceView.getWidth();
                fl_surfaceViewHeight = fl_surfaceView.getHeight();
            }
        });

        // The callback stores angle and zAxis at once for the shutter check, then posts the
        // gyroscope view update 100 ms later.
        listener1 = new GyroscopeEventListener1(this, getLifecycle());
        listener1.setSensorListener(new GyroscopeEventListener1.SensorListener() {
            @Override
            public void sensorChange(final int angle, final int zAxis) {
                StaticPhotoActivity.this.angle = angle;
                StaticPhotoActivity.this.zAxis = zAxis;
                Log.e("Test", "angle====" + angle);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // zAxis from 45 to 315 inclusive marks the view as not portrait; a value
                        // such as 30 or 340 counts as portrait.
                        if (zAxis >= 45 && zAxis <= 315) {
                            gyroscopeView.setPortrait(false);
                        } else {
                            gyroscopeView.setPortrait(true);
                        }
                        gyroscopeView.setOritationRotation(angle);
                    }
                }, 100);
            }
        });

        resetUi();
        initUi();
    }

    private void resetUi() {
        String title = type == TYPE_FRONT ? "正面照" : "侧身照";
        tv_title.setText(title + "-拍照时请保证头部与脚顶住框");
        // The 250 ms delay gives layout time to finish, since the runnable sizes views from
        // iv_model_people.getHeight(), which is 0 before the view is measured.
        canvasPeopleHandler.postDelayed(canvasPeopleRunnalbe, 250);

        // resetUi runs again when the flow switches from front to side, so the title, the
        // indicator text and image, and the model outline all follow the new type.
        String str = getResources().getString(type == TYPE_FRONT ? R.string.txt_indicator_front : R.string.txt_indicator_side);
        tv_indicator = findViewById(R.id.tv_indicator);
        tv_indicator.setText(Html.fromHtml(str));
        iv_indecator = findViewById(R.id.iv_indecator);
        iv_indecator.setImageResource(type == TYPE_FRONT ? R.mipmap.img_indicator_front : R.mipmap.img_indicator_side);
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread.
     */
    private Handler canvasPeopleHandler = new Handler();
    private Runnable canvasPeopleRunnalbe = new Runnable() {
        @Override
        public void run() {
            try {
                String imgPath;
                if (type == TYPE_FRONT) {
                    imgPath = IMGPATH_FRONT;
                } else {
                    imgPath = IMGPATH_SIDE;
                }
                InputStream is = getAssets().open(imgPath);
                BitmapDrawable bd = (BitmapDrawable) Drawable.createFromStream(is, null);
                Bitmap bitmap = bd.getBitmap();
                iv_model_people.setImageBitmap(bitmap);
                // rate is the model image's width over its height, and the view width keeps that
                // ratio at the current view height: a 300x900 image in a 1200-pixel-tall view
                // gives rate 0.333 and width 400.
                float rate = Float.valueOf(bitmap.getWidth()) / Float.valueOf(bitmap.getHeight());
                float temp = Float.valueOf(iv_model_people.getHeight());

                LayoutParams layoutParams = (LayoutParams) iv_model_people.getLayoutParams();
                layoutParams.width = (int) (rate * temp);
                int peopleWidth = layoutParams.width;
                layoutParams.height = (int) temp;
                iv_model_people.setLayoutParams(layoutParams);
                layoutParams = (LayoutParams) gyroscopeView.getLayoutParams();
                // The gyroscope view takes two thirds of the model height and seven ninths of its
                // width: height 1200 and width 400 give 800 by 311, because 2800 / 9 is truncated.
                layoutParams.height = (int) (temp / 3 * 2);
                layoutParams.width = peopleWidth * 7 / 9;
                gyroscopeView.setLayoutParams(layoutParams);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void initUi() {
        // surfaceView is assigned here, after the global layout listener was registered but before
        // it fires.
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // Without permission the method returns after the request. The camera starts only
            // after onRequestPermissionsResult recreates the activity, which runs initView and
            // this check again.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                }
                return;
            }
            openSurfaceView();
        }
    }

    private void openSurfaceView() {
        mHolder = surfaceView.getHolder();
        // The camera is opened in surfaceCreated rather than here, because setPreviewDisplay needs
        // a surface that already exists.
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Any camera still held is stopped and released before it is reopened, because
                // Camera.open fails on a camera that is already open.
                if (mCamera != null) {
                    //处于预览状态先停止
                    mCamera.stopPreview();
                    //设置摄像头没有回调，方法为null置空
                    mCamera.setPreviewCallback(null);
                    //释放摄像头
                    mCamera.release();
                }
                //开启摄像头对象，调用surfaceCreated方法时
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                // Parameters, including preview size, are applied before startPreview, because the
                // preview size should not change while a preview runs. If attaching the surface
                // throws, the rest is skipped and no preview starts.
                try {
                    mCamera.setPreviewDisplay(mHolder);

                    //设置参数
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
                // Setting mCamera to null after release lets restartCamera open the camera again.
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                }
            }
        });
    }

    /**
     * Compares the first and last supported sizes and returns the one with the greater height, so
     * the largest size is found whether the list runs ascending or descending: [4000x3000, ...,
     * 640x480] gives 4000x3000. A null list or one with fewer than two entries returns null, and
     * setCameraParms then keeps the current picture size.
     */
    private Camera.Size getCmeraPicSize3(List<Camera.Size> list) {
        Camera.Size size = null;
        if (list != null && list.size() >= 2) {
            Camera.Size min = list.get(list.size() - 1);
            Camera.Size max = list.get(0);
            size = min.height > max.height ? min : max;
        }
        return size;
    }

    /**
     * Finds a preview size whose aspect ratio, taken as height over width, is close to the
     * picture's. The scan starts from the end with the larger height and returns the first size
     * within 0.1 of the picture ratio. If none is close enough, it returns that larger end.
     */
    private Camera.Size getPreByPic(List<Camera.Size> list, Camera.Size size_pic) {
        int count = list.size() - 1;
        Camera.Size size = null; //默认取第一个数大的
        float ratio_pic = (float) size_pic.height / size_pic.width;
        Camera.Size min = list.get(count);
        Camera.Size max = list.get(0);
        boolean isMax = max.height > min.height;
        int start = isMax ? 0 : count;

        //第一遍筛选相同的
        for (int i = start; (i >= 0 && i <= count); ) {
            Camera.Size s = list.get(i);
            float ratio = (float) s.height / s.width;
            float temp = Math.abs(ratio - ratio_pic);
            if (temp < 0.1) {
                size = s;
                break;
            }
            if (isMax) {
                i++;
            } else {
                i--;
            }

        }
        if (size == null) {
            size = isMax ? max : min;
        }
        return size;
    }

    private void setCameraParms(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size size = getCmeraPicSize3(sizes);
        if (size == null) {
            size = parameters.getPictureSize();
        }


        //设置图片大小
        parameters.setPictureSize(size.width, size.height);
        //获取与图片大小相近的分辨率
        Camera.Size size1 = getPreByPic(parameters.getSupportedPreviewSizes(), size);
        if (size1 != null) {
            //设置预览大小
            parameters.setPreviewSize(size1.width, size1.height);
        }
        // rate is the preview's height over its width; with display orientation 90 this is the
        // on-screen width-to-height ratio of the image.
        double rate = (double) size1.height / (double) size1.width;

        // The SurfaceView gets the preview's aspect ratio, keeping whichever side lets it cover
        // the area. For a 1080x1600 area and a 1920x1080 preview, rate is 0.5625 and 1080/1600 is
        // 0.675, which is larger, so the view becomes 1080 by 1920 and extends below the area.
        if ((double) width / (double) height > rate) {
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / rate)));
        } else {
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) (height * rate), height));
        }

        // Capture uses JPEG quality 100; the confirm step recompresses the cropped image at 50.
        parameters.setJpegQuality(100);
        // Continuous picture focus is set only when the camera supports it; otherwise the default
        // focus mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//连续对焦

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        }
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);//自动白平衡
        // This rotates only the preview, which is why the confirm step rotates the captured bitmap
        // by 90 degrees itself.
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//回调权限申请成功
                // Recreating reruns initView, where the permission check now passes and
                // openSurfaceView registers the surface callback.
                this.recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //权限请求失败
                showToast("请到手机设置里给应用分配拍照及读取手机拍照权限,否则无法使用手机拍照功能");
                // The screen closes after the toast, because no camera path can start without
                // permission.
                this.finish();
            } else {
                openSurfaceView();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartCamera();
    }

    /**
     * Reopens the camera only if onStop released it and resets the buttons to the capture state.
     * It reuses mHolder and the sizes from the first layout, so openSurfaceView must have run
     * earlier.
     */
    private void restartCamera() {
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                iv_take.setEnabled(true);
                rel_indicator.setVisibility(View.VISIBLE);
                iv_take.setVisibility(View.VISIBLE);
                iv_finish.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.GONE);
                iv_sure.setVisibility(View.GONE);
                space_view.setVisibility(View.GONE);

                mCamera.setPreviewDisplay(mHolder);
                //设置参数
                setCameraParms(mCamera, surfaceWidth, surfaceHeight);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns from the confirm state to capturing: it resumes the sensor listener stopped at the
     * shutter, restarts the preview on the still-open camera, and restores the capture buttons and
     * title. It also runs after the front photo is confirmed, once resetUi has switched to the
     * side type.
     */
    private void restartPreview() {
        listener1.restartListener();
        mCamera.startPreview();
        rel_indicator.setVisibility(View.VISIBLE);
        iv_take.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.VISIBLE);
        iv_take.setEnabled(true);
        iv_cancel.setVisibility(View.GONE);
        iv_sure.setVisibility(View.GONE);
        space_view.setVisibility(View.GONE);
        tv_title.setText((type == TYPE_FRONT ? "正面照" : "侧身照") + "-拍照时请保证头部与脚顶住框");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take) {//拍照
            // A shot is refused unless angle is 0 to 2 or at least 359, and zAxis is at most 45 or
            // at least 315: angle 5 is rejected, while angle 359 with zAxis 20 passes.
            if ((angle >= 3 && angle <= 358) || (zAxis > 45 && zAxis < 315)) {
                showToast("请调整至水平面");
                return;
            }
            // Sensor updates stop and the button is disabled so a second tap cannot start another
            // capture before the callback; restartPreview and restartCamera enable it again.
            listener1.stopListener();
            iv_take.setEnabled(false);
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview stays stopped until cancel or confirm calls restartPreview.
                    mCamera.stopPreview();
                    imgData = data;
                    rel_indicator.setVisibility(View.GONE);
                    iv_take.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.VISIBLE);
                    iv_sure.setVisibility(View.VISIBLE);
                    space_view.setVisibility(View.VISIBLE);

                    tv_title.setText(type == TYPE_FRONT ? "确认正面照" : "确认侧身照");
                }
            });

        } else if (id == R.id.iv_cancel) {//取消
            restartPreview();
            return;
        } else if (id == R.id.iv_sure) {//确定
            //执行剪裁操作
            Bitmap bmp = StreamUtils.byteToBitmap(imgData);
            // Rotated 90 degrees to match the portrait preview set by setDisplayOrientation(90).
            bmp = StreamUtils.rotateBitmap(bmp, 90);
            //剪切的
            double heightScal = (double) fl_surfaceViewWidth / (double) fl_surfaceViewHeight;
            //剪切比例
            double scal = (double) bmp.getWidth() / bmp.getHeight();
            // The crop keeps the top-left corner and trims to the frame's width-to-height ratio. A
            // 3000x4000 bitmap (0.75) in a 1080x1600 frame (0.675) is the wider one, so the else
            // branch keeps the full height and a width of 2700. A narrower bitmap keeps its width
            // and loses rows at the bottom.
            Bitmap new_bitmap = null;
            if (scal < heightScal) {//大了的话剪切下面一部分
                new_bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), (int) (bmp.getWidth() / heightScal));
            } else {//左右裁剪
                new_bitmap = Bitmap.createBitmap(bmp, 0, 0, (int) (heightScal * bmp.getHeight()), bmp.getHeight());
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new_bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // Each type has its own file name, so the side photo does not overwrite the front one,
            // while a retake of the same type replaces its file.
            StreamUtils.createFileWithByte(baos.toByteArray(), getCacheDir() + (type == TYPE_FRONT ? "/img_positive.jpg" : "/img_side.jpg"));
            // In retake mode, one confirmed photo ends the flow through resetPhoto. Otherwise the
            // front photo leads to the side photo in this same activity, and the side photo opens
            // FrontDragPointActivity with the model image's top and bottom positions.
            if (isReset) {//重拍后确定
                resetPhoto();
            } else {
                if (type == TYPE_FRONT) {
                    // Switching type here keeps the open camera; resetUi reloads the side texts
                    // and model image before restartPreview resumes capture.
                    this.type = TYPE_SIDE;
                    resetUi();
                    restartPreview();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("topMargin", iv_model_people.getTop());
                    bundle.putInt("bottomMargin", iv_model_people.getBottom());
                    ActivityUtils.startActivity(this, FrontDragPointActivity.class, bundle);
                    finish();
                }
            }
            return;
        } else if (id == R.id.iv_finish) {
            finish();
        }

    }

    /**
     * Picks the next screen after a retake: front opens FrontDragPointActivity with the model
     * image's top and bottom positions, side opens SideDragPointActivity, and without isReset the
     * screen just closes.
     */
    public void resetPhoto() {

        if (isReset) {
            if (type == TYPE_FRONT) {
                Bundle bundle = new Bundle();
                bundle.putInt("topMargin", iv_model_people.getTop());
                bundle.putInt("bottomMargin", iv_model_people.getBottom());
                ActivityUtils.startActivity(this, FrontDragPointActivity.class, bundle);
                finish();
            } else {
                ActivityUtils.startActivity(this, SideDragPointActivity.class);
                finish();
            }
        } else {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from onClick, resetPhoto and the permission denial, plays
        // the bottom-out exit animation, with no enter animation for the screen beneath.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }
}
