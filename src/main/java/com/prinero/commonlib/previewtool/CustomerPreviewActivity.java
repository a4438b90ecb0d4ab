/*
 * Full-screen pager that previews a list of image and video items passed in the launching intent,
 * with one fragment per item, a counter or dot indicator, and an action sheet. onCreate first
 * calls initData, which reads and normalizes the items and builds the fragment list, and only then
 * inflates the layout and calls initView, which wires the pager, adapter and buttons to those
 * lists. The action sheet can share the current item through the WXUtil helper, save it to the
 * album, or delete it through the static previewOptionListener, always addressing the item at
 * currentIndex. fragments and imgUrls are kept parallel by index, and onDestroy clears both along
 * with the pager.
 */
package com.prinero.commonlib.previewtool;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.wight.BezierBannerView;
import com.previewlibrary.wight.PhotoViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.prinero.commonlib.R;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.net.httpmanager.HttpManager;
import com.prinero.commonlib.net.httpmanager.observer.FileDownLoadObserver;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.BitmapUtils;
import com.prinero.commonlib.util.GlideApp;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.wechat.WXUtil;
import com.prinero.commonlib.widget.CommentBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomerPreviewActivity extends FragmentActivity {
    private static final String TAG = CustomerPreviewActivity.class.getName();

    /**
     * Set once by transformOut so that repeated back presses run the exit only once; nothing
     * resets it.
     */
    private boolean isTransformOut = false;
    private PhotoViewPager viewPager;
    /**
     * One fragment per entry in imgUrls, in the same order; the adapter reads this list directly,
     * so a removal must hit both lists at the same index.
     */
    private List<CustomerBasePhotoFragment> fragments = new ArrayList<>();
    private CustomerGPreviewBuilder.IndicatorType type;
    private BezierBannerView bezierBannerView;
    private TextView ltAddDot;
    /**
     * Items from the "imagePaths" extra, with relative URLs made absolute in initData; null when
     * the extra is absent, which makes iniFragment finish the activity.
     */
    private List<IThumbViewInfo> imgUrls;
    /**
     * When false and only one fragment exists, both indicators are hidden.
     */
    private boolean isShow = true;
    /**
     * Index of the item the action sheet acts on; starts from the "position" extra (-1 if absent)
     * and follows page selections only in counter mode.
     */
    private int currentIndex;
    private ImageView iv_opration;
    private TextView tv_content;
    private TextView tv_title;
    /**
     * Also works as a busy flag: a video download starts only while this label is GONE.
     */
    private TextView tv_progress;
    /**
     * Target view for the video frame that is loaded before a video share.
     */
    private ImageView iv_replace;
    public static final String EXTRAL_SHAREFLAG = "shareflag";//分享标记 是否显示分享按钮
    /**
     * Static, so it must be set before launching; the delete action does nothing while it is null.
     */
    public static PreviewOptionListener previewOptionListener;//一些操作后的回调
    /**
     * Created on the first click of iv_opration and reused on every later click.
     */
    CommentBottomDialog bottomDialog;
    /**
     * High-priority options with both memory and disk caching turned off, applied to the bitmap
     * loaded for an image share.
     */
    private RequestOptions imgOptions = null;
    private LinearLayout lin_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData finishes the screen when no item list was passed; nothing is left to show.
        if (isFinishing()) {
            return;
        }
        // The base class returns 0 here, which selects the default layout; a subclass can return
        // its own layout id instead.
        if (setContentLayout() == 0) {
            setContentView(R.layout.activity_customer_image_preview_photo);
        } else {
            setContentView(setContentLayout());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Frees the preview loader's memory for this activity, then detaches the adapter and page
        // listeners and clears both lists before the superclass call.
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        if (imgUrls != null) {
            imgUrls.clear();
            imgUrls = null;
        }

        super.onDestroy();
    }

    /**
     * Runs before setContentView because the fullscreen theme only takes effect if it is set
     * before views are inflated, and because iniFragment may finish the activity here.
     */
    private void initData() {

        imgOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        imgUrls = getIntent().getParcelableArrayListExtra("imagePaths");
        if (imgUrls != null) {
            for (IThumbViewInfo viewInfo :
                    imgUrls) {
                // Relative paths get the stored image base URL prepended, e.g. "a/1.jpg" becomes
                // base + "a/1.jpg", while anything starting with "http" (https included) is kept;
                // empty or null URLs are left unchanged.
                if (!TextUtils.isEmpty(viewInfo.getUrl())) {
                    viewInfo.setUrl(viewInfo.getUrl().startsWith("http") ? viewInfo.getUrl() : SharePreferenceUtil.getImageUrl() + viewInfo.getUrl());
                }
                // Video URLs get the same prefixing as image URLs.
                if (!TextUtils.isEmpty(viewInfo.getVideoUrl())) {
                    viewInfo.setVideoUrl(viewInfo.getVideoUrl().startsWith("http") ? viewInfo.getVideoUrl() : SharePreferenceUtil.getImageUrl() + viewInfo.getVideoUrl());
                }
            }
        }
        // -1 when no position was passed, in which case no fragment is flagged as the initially
        // selected one, since no index equals -1.
        currentIndex = getIntent().getIntExtra("position", -1);
        type = (CustomerGPreviewBuilder.IndicatorType) getIntent().getSerializableExtra("type");

        isShow = getIntent().getBooleanExtra("isShow", true);
        // Animation duration handed to SmoothImageView, 300 when the extra is absent.
        int duration = getIntent().getIntExtra("duration", 300);
        boolean isFullScreen = getIntent().getBooleanExtra("isFullscreen", false);
        SmoothImageView.setFullscreen(isFullScreen);
        if (isFullScreen) {
            // 删除状态栏
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
        // Any exception while reading the "className" extra or building the fragments with it
        // falls back to the base fragment class.
        try {
            SmoothImageView.setDuration(duration);
            Class<? extends CustomerBasePhotoFragment> clz = (Class<? extends CustomerBasePhotoFragment>) getIntent()
                    .getSerializableExtra("className");
            iniFragment(imgUrls, currentIndex, clz);
        } catch (Exception e) {
            iniFragment(imgUrls, currentIndex, CustomerBasePhotoFragment.class);
        }
    }

    /**
     * Only the item whose index equals currentIndex is flagged as the initial one; the
     * single-fling, drag and sensitivity extras (defaults false, false and 0.5) go to every
     * fragment. A null list finishes the activity, which onCreate checks before inflating a
     * layout.
     */
    protected void iniFragment(List<IThumbViewInfo> imgUrls, int currentIndex,
                               Class<
                                       ? extends CustomerBasePhotoFragment> clz) {
        if (imgUrls != null) {

            int size = imgUrls.size();
            for (int i = 0; i < size; i++) {
                fragments.add(CustomerBasePhotoFragment.getInstance(clz, imgUrls.get(i), currentIndex == i,
                        getIntent().getBooleanExtra("isSingleFling", false),
                        getIntent().getBooleanExtra("isDrag", false),
                        getIntent().getFloatExtra("sensitivity", .5f)));
            }
        } else {
            finish();
        }
    }

    /**
     * Must run after initData has filled both lists, since the adapter, the counter text and the
     * title are read from them immediately.
     */
    private void initView() {
        viewPager = (PhotoViewPager) findViewById(R.id.viewPager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // Keeps up to six pages on each side of the current one alive, so nearby fragments are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(6);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bezierBannerView = (BezierBannerView) findViewById(R.id.bezierBannerView);
        ltAddDot = (TextView) findViewById(R.id.ltAddDot);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_opration = (ImageView) findViewById(R.id.iv_opration);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        iv_replace = (ImageView) findViewById(R.id.iv_replace);
        // The share button keeps its layout visibility unless the extra is present; then true
        // shows it and false hides it.
        if (getIntent().hasExtra(EXTRAL_SHAREFLAG)) {
            boolean flag = getIntent().getBooleanExtra(EXTRAL_SHAREFLAG, false);
            iv_opration.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        iv_opration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedHashMap keeps the three entries in insertion order; the keys are the
                // values selectOpration switches on.
                Map<String, String> map = new LinkedHashMap<>();
                map.put("shareToWx", "分享到微信");
                map.put("saveToAlbum", "保存到相册");
                map.put("delete", "删除");
                // A map built on a later click is discarded, because the dialog made on the first
                // click is reused.
                if (bottomDialog == null) {
                    bottomDialog = new CommentBottomDialog(map, new CommentBottomDialog.OprationItemClickListener() {
                        @Override
                        public void selectOpration(CommentBottomDialog dialog, String key) {
                            switch (key) {
                                case "shareToWx":
                                    // An item can carry both an image URL and a video URL; each
                                    // non-empty one triggers its own share.
                                    if (!TextUtils.isEmpty(imgUrls.get(currentIndex).getUrl())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // preload fetches the bitmap without showing it,
                                                // using imgOptions so nothing is cached; the
                                                // listener hands it to WXUtil and returns true,
                                                // telling Glide the result was handled.
                                                Glide.with(BaseApplication.instance)
                                                        .asBitmap()
                                                        .load(imgUrls.get(currentIndex).getUrl())
                                                        .listener(new RequestListener<Bitmap>() {
                                                            @Override
                                                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                                WXUtil wxUtil = new WXUtil();
                                                                wxUtil.shareImageToWx(CustomerPreviewActivity.this, resource);
                                                                return true;
                                                            }

                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                                // Returning true marks the failure as handled; no
                                                                // message is shown to the user.
                                                                return true;
                                                            }
                                                        })
                                                        .apply(imgOptions)
                                                        .preload();
                                            }
                                        });
                                    }

                                    if (!TextUtils.isEmpty(imgUrls.get(currentIndex).getVideoUrl())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Loads frame 0 of the video, center-cropped, into
                                                // iv_replace with the placeholder on error; once the
                                                // bitmap is ready it becomes the thumbnail of the
                                                // video share.
                                                GlideApp.with(iv_replace)
                                                        .setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop().
                                                                error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder))
                                                        .asBitmap()
                                                        .load(imgUrls.get(currentIndex).getVideoUrl())
                                                        .error(R.mipmap.placeholder)
                                                        .placeholder(R.mipmap.placeholder)
                                                        .fitCenter()
                                                        .centerCrop()
                                                        .listener(new RequestListener<Bitmap>() {
                                                            @Override
                                                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                                // The share title is built from the "createTime"
                                                                // param of the first item, not the current one,
                                                                // followed by a fixed suffix.
                                                                UserViewInfo vip = (UserViewInfo) imgUrls.get(0);
                                                                new WXUtil().shareVideoToWx(CustomerPreviewActivity.this, imgUrls.get(currentIndex).getVideoUrl(), vip.getParam().get("createTime") + "的训练记录", " ", resource);
                                                                // Returning false lets Glide still set the frame on
                                                                // iv_replace after the share call.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                                return false;
                                                            }
                                                        })
                                                        .into(iv_replace);
                                            }
                                        });
                                    }
                                    break;
                                case "saveToAlbum":
                                    //保存到相册
                                    if (!TextUtils.isEmpty(imgUrls.get(currentIndex).getUrl())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Uses this activity's Glide scope and default
                                                // caching, unlike the image share load.
                                                Glide.with(CustomerPreviewActivity.this).asBitmap().load(imgUrls.get(currentIndex).getUrl()).into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                                        // The bitmap is written to the album only after the
                                                        // WRITE_EXTERNAL_STORAGE permission request is granted;
                                                        // a denial shows a toast instead.
                                                        new RxPermissions(CustomerPreviewActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                .subscribe(b -> {
                                                                    if (b) {
                                                                        new BitmapUtils().saveBitmapToAlbum(CustomerPreviewActivity.this, resource);
                                                                        ToastUtil.showText(CustomerPreviewActivity.this, "图片已保存到相册");
                                                                    } else {
                                                                        ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能");
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        });

                                    }
                                    if (!TextUtils.isEmpty(imgUrls.get(currentIndex).getVideoUrl())) {
                                        //下载视频存到本地，下载中不重复触发
                                        if (tv_progress.getVisibility() == View.GONE) {
                                            // Showing the label at 0% marks a download in progress
                                            // until success or failure hides it again.
                                            tv_progress.setVisibility(View.VISIBLE);
                                            tv_progress.setText("已下载：0%");
                                            HttpManager.dowloadFile(imgUrls.get(currentIndex).getVideoUrl(), new FileDownLoadObserver<File>() {
                                                @Override
                                                public void onDownLoadSuccess(File file) {
                                                    tv_progress.setVisibility(View.GONE);
                                                    ToastUtil.showText(CustomerPreviewActivity.this, "视频已保存到相册");
                                                }

                                                @Override
                                                public void onDownLoadFail(Throwable e) {
                                                    tv_progress.setVisibility(View.GONE);
                                                    ToastUtil.showText(CustomerPreviewActivity.this, "下载失败");
                                                }

                                                @Override
                                                public void onProgress(final int progress, long total) {
                                                    // Each update is posted to the UI thread with a 200
                                                    // ms delay, so the text lags the reported value,
                                                    // e.g. a progress of 40 shows 40% about 200 ms
                                                    // later.
                                                    tv_progress.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            tv_progress.setText("已下载：" + progress + "%");
                                                        }
                                                    }, 200);
                                                }
                                            });
                                        }

                                    }
                                    break;
                                // The listener is told first, then the item and its fragment are
                                // removed at the same index so the two lists stay parallel;
                                // removing the last item finishes the activity.
                                case "delete":
                                    if (previewOptionListener != null) {
                                        previewOptionListener.deleteFile(currentIndex);
                                        imgUrls.remove(currentIndex);
                                        fragments.remove(currentIndex);
                                        if (imgUrls.size() <= 0) {
                                            finish();
                                        }
                                        // The counter keeps currentIndex + 1, e.g. deleting item 2
                                        // of 5 (index 1) shows "2/4", which is now the item that
                                        // followed the deleted one.
                                        ltAddDot.setText(currentIndex + 1 + "/" + imgUrls.size());
                                        // Because the adapter reports POSITION_NONE for every
                                        // page, this rebuilds all pages from the shortened list.
                                        viewPager.getAdapter().notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    });
                }
                // Shown again on each click of the share button.
                bottomDialog.showPickerVip(getSupportFragmentManager());
            }
        });
        // Title and content come from the first item's params; with no params they stay empty.
        if (imgUrls != null && imgUrls.size() > 0) {
            UserViewInfo vip = (UserViewInfo) imgUrls.get(0);
            if (vip.getParam() != null && vip.getParam().size() > 0) {
                tv_title.setText(vip.getParam().get("title") + "");
                tv_content.setText(vip.getParam().get("content") + "");
            }
        }

        // Dot mode hands page tracking to BezierBannerView; any other or missing type shows the
        // text counter, and only that mode registers the listener that updates currentIndex.
        if (type == CustomerGPreviewBuilder.IndicatorType.Dot) {
            bezierBannerView.setVisibility(View.VISIBLE);
            bezierBannerView.attachToViewpager(viewPager);
        } else {
            ltAddDot.setVisibility(View.VISIBLE);
            // Formatted with string_count from currentIndex + 1 and the item count, e.g. position
            // 2 of 5 items gives the arguments 3 and 5.
            ltAddDot.setText(getString(R.string.string_count, (currentIndex + 1), imgUrls.size()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (ltAddDot != null) {
                        ltAddDot.setText(getString(R.string.string_count, (position + 1), imgUrls.size()));
                    }
                    currentIndex = position;
                    viewPager.setCurrentItem(currentIndex, true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Indicators are hidden only for a single item with isShow false; with several items
        // isShow has no effect here.
        if (fragments.size() == 1 && !isShow) {
            bezierBannerView.setVisibility(View.GONE);
            ltAddDot.setVisibility(View.GONE);
        }
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so the body runs only once.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (fragments != null && fragments.size() > 0) {
                    CustomerBasePhotoFragment fragment = fragments.get(currentIndex);
                }
            }
        });
    }

    /**
     * Runs on back press: disables paging, marks the exit as started, and finishes through exit()
     * with no transition animation.
     */
    public void transformOut() {
        if (isTransformOut)
            return;
        getViewPager().setEnabled(false);
        isTransformOut = true;
        int current = viewPager.getCurrentItem();
        if (current < imgUrls.size()) {
            exit();
        } else {
            exit();
        }
    }

    @Override
    public void finish() {
        // Clears the static fragment listener on every finish path, including deleting the last
        // item, the back arrow and back press.
        CustomerBasePhotoFragment.listener = null;
        super.finish();
    }

    /**
     * Returns the live list, not a copy; it is null after onDestroy.
     */
    public List<CustomerBasePhotoFragment> getFragments() {
        return fragments;
    }

    /**
     * overridePendingTransition(0, 0) right after finish suppresses the default close animation.
     */
    private void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Null before initView and after onDestroy.
     */
    public PhotoViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }

    /**
     * Serves pages straight from fragments, so the count follows the list as soon as it changes.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as gone on each notifyDataSetChanged, forcing all
            // pages to be recreated; the delete action depends on this.
            return POSITION_NONE;
        }
    }


    /**
     * Hook for subclasses: a non-zero layout id replaces the default layout, which must still
     * supply every view id that initView looks up.
     */
    public int setContentLayout() {
        return 0;
    }
}
