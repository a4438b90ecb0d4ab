/*
 * Shows a live camera preview with a gyroscope level indicator and takes a posture photo only when
 * the device is held level. Sensor readings update the indicator and are kept in fields that
 * onClick checks before asking CameraMain2 to shoot. The captured bitmap is saved as a JPEG in the
 * cache directory, and FrontDragPointActivity is started with the photo type and the guide views'
 * positions. The camera is opened in initView and onRestart and released in onStop. A
 * StaticAngleEvent on RxBus closes the screen, and that subscription is disposed in onDestroy.
 */
package com.prinero.pos.ui.static_assessment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.widget.NavigationBar;
import com.prinero.pos.R;
import com.prinero.pos.eventBus.StaticAngleEvent;
import com.prinero.pos.utils.ActivityUtils;
import com.prinero.pos.utils.GyroscopeEventListener1;
import com.prinero.pos.utils.StreamUtils;
import com.prinero.pos.widget.GyroscopeView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;

public class StaticPhoto2Activity extends MvcBaseActivity implements View.OnClickListener {
    private static final String KEY_TYPE = "KEY_TYPE";
    public static final int TYPE_FRONT = 0;//正面照
    public static final int TYPE_SIDE = 1;//侧面照

    private TextureView mTextureView;
    LinearLayout fl_start;
    ImageView iv_take;
    GyroscopeView gyroscopeView;
    private int type = 0;//拍照类型

    ImageView iv_photo_header;
    ImageView iv_photo_bottom;

    private Disposable disposable = null;

    /**
     * Subscribes to StaticAngleEvent and finishes this screen when one arrives; the Disposable is
     * kept so that onDestroy can end the subscription.
     */
    private void setStaticAngleEvent() {
        disposable = RxBus.getDefault().toDefaultFlowable(StaticAngleEvent.class,
                new Consumer<StaticAngleEvent>() {
                    @Override
                    public void accept(StaticAngleEvent event) throws Exception {
                        finish();
                    }
                }
        );
    }

    /**
     * Builds the launching intent; initView reads this type back to pick the title and the output
     * file name.
     */
    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, StaticPhoto2Activity.class);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_static_photo2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setStaticAngleEvent();
        mTextureView = findViewById(R.id.textureView);
        iv_take = findViewById(R.id.iv_take);
        gyroscopeView = findViewById(R.id.gyroscopeView);
        fl_start = findViewById(R.id.fl_start);
        iv_photo_header = findViewById(R.id.iv_photo_header);
        iv_photo_bottom = findViewById(R.id.iv_photo_bottom);
        findViewById(R.id.right_tv).setOnClickListener(this);
        findViewById(R.id.iv_take).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_sure).setOnClickListener(this);
        // Expects the extra set by getIntent(Context, int); any value other than TYPE_FRONT is
        // treated as the side photo for both the title and the file name.
        type = getIntent().getExtras().getInt(KEY_TYPE);
        new GyroscopeEventListener1(this, getLifecycle()).setSensorListener
                (new GyroscopeEventListener1.SensorListener() {
                    @Override
                    public void sensorChange(int angle, int zAxis) {
                        StaticPhoto2Activity.this.angle = angle;
                        StaticPhoto2Activity.this.zAxis = zAxis;
                        if ((zAxis >= 45 && zAxis <= 315)) {//垂直
                            gyroscopeView.setPortrait(false);
                        } else {//水平
                            gyroscopeView.setPortrait(true);
                        }
                        gyroscopeView.setOritationRotation(angle);
                    }
                });
        initTitle();
        CameraMain2.newInstance().initCamera(this, mTextureView,
                new CameraMain2.TakePictureCallBack() {
                    @Override
                    public void takeResult(Bitmap bitmap) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The bitmap is compressed at JPEG quality 50 and written to the cache
                        // directory under a fixed name chosen by type.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        StreamUtils.createFileWithByte(byteArrayOutputStream.toByteArray(),
                                getCacheDir() +
                                        (type == TYPE_FRONT ? "/img_positive.jpg" : "/img_side.jpg"));
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("type", type);
                        // The top positions of the guide views, relative to their parent, are
                        // passed on as topMargin and bottomMargin together with type.
                        mBundle.putInt("topMargin", iv_photo_header.getTop());
                        mBundle.putInt("bottomMargin", iv_photo_bottom.getTop());
                        ActivityUtils.startActivity(StaticPhoto2Activity.this,
                                FrontDragPointActivity.class, mBundle);
                    }
                });
        CameraMain2.newInstance().openCamera();
    }

    private void initTitle() {
        NavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(type == TYPE_FRONT ? "正面照" : "侧身照");
        navigationBar.hideLeftSecondIv();
        navigationBar.setBackClickListener(this);
    }

    /**
     * Both fields start at -1, so onClick refuses to shoot until the first sensor reading arrives.
     */
    private int angle = -1;
    private int zAxis = -1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_take) {
            // A shot is taken only when angle is exactly 0 and zAxis is within 45 of 0 or 360; for
            // example, zAxis 20 or 330 passes, while 100 fails and shows a toast instead.
            if (angle == 0 && (zAxis <= 45 || zAxis >= 315)) {
                CameraMain2.newInstance().takePicture();
            } else {
                showToast("请调整至水平面");
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to CameraMain2 after the base class has handled them.
        CameraMain2.newInstance().checkPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CameraMain2.newInstance().openCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera each time the screen stops; onRestart reopens it, and initView opens
        // it the first time.
        CameraMain2.newInstance().releaseResource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription made in initView, so no StaticAngleEvent reaches this
        // activity after it is destroyed.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
