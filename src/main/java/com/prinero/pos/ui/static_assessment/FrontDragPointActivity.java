/*
 * Shows the cached front photo, gets a Baidu access token, sends the displayed image as base64 for
 * body analysis and hands the result to the DragPointView, which places draggable body points.
 * Through the IphotoCrop callbacks the point view drives a 2x magnifier (onTouchCrop) and a
 * reference image for the tapped point (onClickCircle). "Next" snapshots the photo with its
 * points, compresses it with Luban, saves crops around six points to cache files and opens
 * SideDragPointActivity. Sizes measured in the first global layout pass bound all cropping, so
 * cropping relies on layout having finished.
 */
package com.prinero.pos.ui.static_assessment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.BitmapUtils;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.DensityUtil;
import com.prinero.pos.R;
import com.prinero.pos.dialog.ReGenerateTipsDialog;
import com.prinero.pos.eventBus.StaticAngleEvent;
import com.prinero.pos.net.HttpManager;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.pos.utils.ActivityUtils;
import com.prinero.pos.utils.StreamUtils;
import com.prinero.pos.widget.DragPointView;
import com.prinero.pos.widget.IphotoCrop;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FrontDragPointActivity extends MvcBaseActivity implements IphotoCrop, View.OnClickListener {

    LinearLayout lin_crop;
    RelativeLayout rel_front_container;

    ImageView iv_pendding;
    ImageView iv_sample;
    ImageView iv_crop;

    RelativeLayout rel_container;
    DragPointView pointView_positive;

    TextView tv_drag_reset;
    TextView btn_drag_next;
    LinearLayout lin_opration;

    /**
     * Cache file names, relative to getCacheDir(), that cropAngleImg writes one crop to each.
     */
    public static final String PATH_HEADER = "/front_header.jpg";
    public static final String PATH_JIAN_LEFT = "/front_leftJian.jpg";
    public static final String PATH_KNEE_LEFT = "/front_leftKnee.jpg";
    public static final String PATH_KNEE_RIGHT = "/front_rightKnee.jpg";
    public static final String PATH_ANKLE_LEFT = "/front_leftAnle.jpg";
    public static final String PATH_ANKLE_RIGHT = "/front_rightAnle.jpg";

    /**
     * Measured size of rel_container; cropBitmapByView uses it as the clamp bounds. It is zero
     * until the first layout pass.
     */
    int maxWidth;
    int maxHeight;
    /**
     * Measured size of iv_crop; crops use one pixel less in each direction.
     */
    int cWidth;//放大镜宽
    int cHeight;//放大镜高

    /**
     * Read from the launching intent and passed to the point view as its center Y and top drag
     * limit.
     */
    int topMargin;
    int bottomMargin;

    @Override
    protected int getLayoutID() {
        // Makes the status bar translucent before the layout is inflated; tv_bar then fills the
        // space behind it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        return R.layout.activity_drag_point_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        lin_crop = findViewById(R.id.lin_crop);
        rel_front_container = findViewById(R.id.rel_front_container);
        iv_pendding = findViewById(R.id.iv_pendding);
        iv_sample = findViewById(R.id.iv_sample);
        iv_crop = findViewById(R.id.iv_crop);
        rel_container = findViewById(R.id.rel_container);
        pointView_positive = findViewById(R.id.pointView_positive);
        tv_drag_reset = findViewById(R.id.tv_drag_reset);
        btn_drag_next = findViewById(R.id.btn_drag_next);
        lin_opration = findViewById(R.id.lin_opration);

        tv_drag_reset.setOnClickListener(this);
        btn_drag_next.setOnClickListener(this);

        TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_bar.getLayoutParams();
        // Sizing tv_bar to the status bar height keeps the content below the translucent bar.
        params.height = CommonUtil.getStatusBarHeight(mContext);
        tv_bar.setLayoutParams(params);

        findViewById(R.id.ll_close).setOnClickListener(this);

        // The launching intent must carry extras, since getExtras returns null when there are none
        // and getInt would then throw.
        Bundle bundle = getIntent().getExtras();
        topMargin = bundle.getInt("topMargin");
        bottomMargin = bundle.getInt("bottomMargin");
        pointView_positive.setCenterY(bottomMargin);
        pointView_positive.setTopLimitY(topMargin);
        // Runs before layout, so cWidth is still 0 here and the magnifier visibility is left as
        // the layout defines it.
        loadDragImg();

        pointView_positive.setListener(this);
        // The listener removes itself on its first call, so the sizes are captured once. The
        // bottom drag limit becomes the height of the operation bar.
        rel_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                rel_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                maxWidth = rel_container.getMeasuredWidth();
                maxHeight = rel_container.getMeasuredHeight();
                cWidth = iv_crop.getMeasuredWidth();
                cHeight = iv_crop.getMeasuredHeight();

                pointView_positive.setBottomLimitY(lin_opration.getHeight());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed, so the close button is the only way out of this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the cached photo and reruns the analysis for the existing instance; topMargin
        // and bottomMargin are not read again.
        loadDragImg();
    }

    private void loadDragImg() {

        showLoading();
        // cWidth > 0 only after the first layout, so on a reload the magnifier is hidden while on
        // the first load it is not touched.
        if (cWidth > 0) {
            lin_crop.setVisibility(View.GONE);
        }
        // Next stays disabled until analysis points arrive in bodyPoint.
        btn_drag_next.setEnabled(false);
        pointView_positive.resetPointView();
        // decodeFile returns null when the file is missing, which leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(getCacheDir() + "/img_positive.jpg");
        iv_pendding.setImageBitmap(bitmap);

        refreBaiduToken();
    }

    /**
     * 获取百度人体token
     */
    private void refreBaiduToken() {

        HttpManager.INSTANCE.getBaiduToken(new ResultJSONObjectObserver(getLifecycle()) {

            @Override
            public void onSuccess(JSONObject t) {
                try {
                    // If accessToken is absent, the exception is only printed and bodyPoint is not
                    // called.
                    bodyPoint(t.getString("accessToken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the loading indicator is hidden and Next stays disabled.
                hideLoading();
                showToast(errorMsg);
            }
        });
    }

    private void bodyPoint(String token) {

        // The view's drawing cache captures the image as displayed, so the analysis works in the
        // view's pixel space, the same space the point view uses.
        iv_pendding.setDrawingCacheEnabled(true);
        Bitmap bitmap = iv_pendding.getDrawingCache();
        String base64Str = new BitmapUtils().bitmapToBase64(bitmap);

        HttpManager.INSTANCE.getBaiduBodyAnalysis(base64Str, token, new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                try {
                    // Loading is hidden before parsing, so if initBaiduBodyPoint throws, the
                    // spinner is gone but Next stays disabled.
                    hideLoading();
                    pointView_positive.initBaiduBodyPoint(jsonObject);
                    btn_drag_next.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed analysis hides loading and leaves Next disabled; the user can only
                // reset or close.
                hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onTouchCrop(float center_x, float center_y) {

        // The crop comes from rel_container so the drawn points show in the magnifier. A 2x scale
        // turns a (cWidth-1)x(cHeight-1) region into roughly double size for iv_crop.
        lin_crop.setVisibility(View.VISIBLE);
        Matrix matrix = new Matrix();
        matrix.preScale(2.0f, 2.0f);

        Bitmap bitmap = cropBitmapByView(rel_container, center_x, center_y, matrix, cWidth - 1, cHeight - 1);
        iv_crop.setImageBitmap(bitmap);
    }

    /**
     * 将小点对应的区域剪裁出来，保存
     */
    public void cropAngleImg() {

        saveBitmap(PointEnum.POINT_EAR_LEFT, PATH_HEADER);
        saveBitmap(PointEnum.POINT_JIAN_LEFT, PATH_JIAN_LEFT);
        saveBitmap(PointEnum.POINT_KNEE_LEFT, PATH_KNEE_LEFT);
        saveBitmap(PointEnum.POINT_KNEE_RIGHT, PATH_KNEE_RIGHT);
        saveBitmap(PointEnum.POINT_ANKLE_LEFT, PATH_ANKLE_LEFT);
        saveBitmap(PointEnum.POINT_ANKLE_RIGHT, PATH_ANKLE_RIGHT);
    }

    /**
     * Crops a region of the given size around the center point, shifting the region
     * so that it stays inside the container bounds.
     */
    private Bitmap cropBitmapByView(View view, float centerX, float centerY, Matrix matrix, int width, int height) {

        // Reads the view's current drawing cache; the bounds are always rel_container's measured
        // size, even when cropping iv_pendding.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();

        // width / 2 is integer division: for width 199 the region runs from centerX-99 to
        // centerX+99, truncated to int.
        int left = (int) (centerX - width / 2);
        int right = (int) (centerX + width / 2);
        int top = (int) (centerY - height / 2);
        int bottom = (int) (centerY + height / 2);

        // Corner overruns are handled first, then single edges; any remaining combination falls
        // back to the top-left corner. Example: maxWidth 1080, width 199, centerX 1060 gives left
        // 961 and right 1159, so with top inside, left becomes 881.
        if (left < 0 || right > maxWidth || top < 0 || bottom > maxHeight) {
            if (left <= 0 && top <= 0) {
                left = 0;
                top = 0;
            } else if (right >= maxWidth && top <= 0) {
                left = maxWidth - width;
                top = 0;
            } else if (left <= 0 && bottom >= maxHeight) {
                top = maxHeight - height;
                left = 0;
            } else if (right >= maxWidth && bottom >= maxHeight) {
                left = maxWidth - width;
                top = maxHeight - height;
            } else if (left > 0 && right < maxWidth && top < 0) {
                top = 0;
            } else if (left > 0 && right < maxWidth && bottom > maxHeight) {
                top = maxHeight - height;
            } else if (top > 0 && bottom < maxHeight && left < 0) {
                left = 0;
            } else if (top > 0 && bottom < maxHeight && right > maxWidth) {
                left = maxWidth - width;
            } else {
                left = 0;
                top = 0;
            }
        }

        // A second pass pulls the region back up or left whenever its bottom or right edge still
        // passes the container.
        if (top + height > maxHeight) {
            top = top - (top + height - maxHeight);
        }
        if (left + width > maxWidth) {
            left = left - (left + width - maxWidth);
        }
        // A null matrix (from saveBitmap) gives an unscaled crop; the magnifier passes a 2x scale.
        return Bitmap.createBitmap(bitmap, left, top, width, height, matrix, false);
    }

    /**
     * @param pointEnum 将指定Point坐标范围截取图片，并保存
     */
    private void saveBitmap(PointEnum pointEnum, String filename) {

        // By default the crop is magnifier-sized around a single point.
        int mWidth = cWidth - 1;
        int mHeight = cHeight - 1;

        float[] pointF = new float[2];
        if (pointEnum == PointEnum.POINT_EAR_LEFT) {

            // The head crop is centred midway between the two ear points rather than on the left
            // ear.
            PointF pointL = new PointF(pointView_positive.findCoordinateByPosition(PointEnum.POINT_EAR_LEFT)[0], pointView_positive.findCoordinateByPosition(PointEnum.POINT_EAR_LEFT)[1]);
            PointF pointR = new PointF(pointView_positive.findCoordinateByPosition(PointEnum.POINT_EAR_RIGHT)[0], pointView_positive.findCoordinateByPosition(PointEnum.POINT_EAR_RIGHT)[1]);
            PointF centerPf = pointView_positive.returnCenterPointF(pointL, pointR);
            pointF[0] = centerPf.x;
            pointF[1] = centerPf.y;

        } else if (pointEnum == PointEnum.POINT_JIAN_LEFT) {

            PointF pointL = new PointF(pointView_positive.findCoordinateByPosition(PointEnum.POINT_JIAN_LEFT)[0], pointView_positive.findCoordinateByPosition(PointEnum.POINT_JIAN_LEFT)[1]);
            PointF pointR = new PointF(pointView_positive.findCoordinateByPosition(PointEnum.POINT_JIAN_RIGHT)[0], pointView_positive.findCoordinateByPosition(PointEnum.POINT_JIAN_RIGHT)[1]);
            PointF centerPf = pointView_positive.returnCenterPointF(pointL, pointR);
            pointF[0] = centerPf.x;
            pointF[1] = centerPf.y;

            // JIAN crops are square, with side equal to the horizontal distance between the JIAN
            // points plus 50dp. Example: points 300px apart at density 3 give 150 + 300 = 450px.
            int width = (int) Math.abs(pointL.x - pointR.x);
            mWidth = DensityUtil.dip2px(this, 50.0f) + width;
            mHeight = mWidth;
        } else {

            // All other points use their own coordinate as the centre.
            pointF = pointView_positive.findCoordinateByPosition(pointEnum);
        }

        Bitmap bitmap = cropBitmapByView(iv_pendding, pointF[0], pointF[1], null, mWidth, mHeight);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the file is written as PNG bytes
        // despite the .jpg name.
        bitmap.compress(Bitmap.CompressFormat.PNG, 65, out);
        StreamUtils.createFileWithByte(out.toByteArray(), getCacheDir() + filename);
    }

    @Override
    public void onClickCircle(int position) {

        if (lin_crop.getVisibility() == View.GONE) {
            lin_crop.setVisibility(View.VISIBLE);
        }

        //设置对准点图片
        if (position == PointEnum.POINT_EAR_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_ear);
        } else if (position == PointEnum.POINT_EAR_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_ear);
        } else if (position == PointEnum.POINT_JIAN_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_gonggu);
        } else if (position == PointEnum.POINT_JIAN_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_jian);
        }

        if (position == PointEnum.POINT_NAVEL.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_navel);
        } else if (position == PointEnum.POINT_HIPBONE_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_kuagu);
        } else if (position == PointEnum.POINT_HIPBONE_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_kuagu);
        } else if (position == PointEnum.POINT_KNEE_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_knee);
        } else if (position == PointEnum.POINT_KNEE_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_knee);
        } else if (position == PointEnum.POINT_ANKLE_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_jiaohuai);
        } else if (position == PointEnum.POINT_TIPTOE_LEFT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_right_jiaojian);
        } else if (position == PointEnum.POINT_ANKLE_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_jiaohuai);
        } else if (position == PointEnum.POINT_TIPTOE_RIGHT.getValue()) {
            iv_sample.setImageResource(R.mipmap.positive_left_jiaojian);
        } else if (position == PointEnum.POINT_EAR.getValue()) {
            iv_sample.setImageResource(R.mipmap.side_ear);
        } else if (position == PointEnum.POINT_GONGGU.getValue()) {
            iv_sample.setImageResource(R.mipmap.side_gonggu);
        } else if (position == PointEnum.POINT_JIAN.getValue()) {
            iv_sample.setImageResource(R.mipmap.side_jian);
        } else if (position == PointEnum.POINT_HIPBONE.getValue()) {
            iv_sample.setImageResource(R.mipmap.side_kuagu);
        } else if (position == PointEnum.POINT_KNEE.getValue()) {
            iv_sample.setImageResource(R.mipmap.side_knee);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.ll_close) {

            new ReGenerateTipsDialog(this, "您会退出该项测试且数据不会保存，确定吗", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StreamUtils.deleteFile(getCacheDir() + "/img_positive.jpg");
                    StreamUtils.deleteFile(getCacheDir() + "/img_side.jpg");

                    ActivityUtils.startActivity(FrontDragPointActivity.this, PosTestActivity.class);
                }
            }).show();

        } else if (id == R.id.btn_drag_next) {

            // Clearing the selection first keeps the highlight ring out of the snapshot taken
            // next.
            pointView_positive.clearSelCircle();//选择尺寸时，需要隐藏
            rel_container.setDrawingCacheEnabled(true);
            // The snapshot includes the photo and the drawn points, and it overwrites
            // img_positive.jpg, so a later reload shows the annotated image.
            Bitmap bitmap = rel_container.getDrawingCache();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
            byte[] bytes = out.toByteArray();

            String imgPath = getCacheDir() + "/img_positive.jpg";
            StreamUtils.createFileWithByte(bytes, imgPath);

            //压缩图片大小
            Luban.with(this).load(imgPath) // 传人要压缩的图片
                    .ignoreBy(50)                 // 忽略不压缩图片的大小
                    .setTargetDir(getCacheDir().getPath())  // 设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {

                            // Crops are taken from iv_pendding, which still shows the bitmap
                            // decoded in loadDragImg, not the overwritten file.
                            cropAngleImg();

                            // The orientation map from the point view and the compressed file path
                            // travel to SideDragPointActivity as one serializable event.
                            HashMap<String, String> oritentation = pointView_positive.returnOrientation();
                            StaticAngleEvent staticAngleEvent = new StaticAngleEvent(oritentation, file.getPath());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("staticAngleEvent", staticAngleEvent);
                            ActivityUtils.startActivity(FrontDragPointActivity.this, SideDragPointActivity.class, bundle);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a compression error nothing is saved or opened, and the user
                            // stays here to tap Next again.
                            showToast("压缩图片出错了，请重试！");
                        }
                    }).launch();    //启动压缩

        } else if (id == R.id.tv_drag_reset) {

            // Turning off iv_pendding's drawing cache drops the old capture, so the next analysis
            // captures the new photo. StaticPhotoActivity is then opened to retake it.
            iv_pendding.setDrawingCacheEnabled(false);
            StaticPhotoActivity.startToStaticPhoto(FrontDragPointActivity.this, 0, true);
        }
    }
}
