/*
 * Bottom share sheet. The constructor routes every button to onClick, and showTargets shows only
 * the buttons whose codes were passed. onClick closes the sheet first and then either calls
 * share() for WeChat or Moments or calls the matching caller callback. share() checks that WeChat
 * is installed, then sends a mini program through WXUtil, or an image or web page through Umeng's
 * ShareAction. Umeng and WXUtil events reach the caller through the start and result callbacks.
 * The setData or setWXSmallProgramData calls must happen before a tap, because share() reads the
 * stored fields at that moment.
 */
package com.prinero.commonlib.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.wechat.WXUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Bottom share sheet. show(...) takes the targets to offer (SHARE_WEIXIN, SHARE_WEIXIN_CIRCLE,
 * SAVE_IMAGE, GENERATE_LONG_IMG, COPY_LINK, SHARE_WX_MINI); the others stay hidden.
 * WeChat shares send, in this order of preference: the mini program set by setWXSmallProgramData,
 * the image file given to setData, or the web page given to setData. Save image, long image, copy
 * link and mini program buttons only call the caller's callbacks.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Target codes for show(int...). Each one matches a single button in showTargets, and any
     * other value matches none.
     */
    public static final int SHARE_WEIXIN = 521;
    public static final int SHARE_WEIXIN_CIRCLE = 522;
    public static final int SAVE_IMAGE = 526;
    public static final int GENERATE_LONG_IMG = 527;
    public static final int COPY_LINK = 528;
    public static final int SHARE_WX_MINI = 530;

    /**
     * Also the anchor for show(int...): that method uses the decor view of this activity's window
     * as the parent.
     */
    private final Activity activity;

    private String url;
    private String title;
    private String thumbUrl;
    private String description;
    /**
     * Set only by the File overload of setData, and cleared by the page overload. The last setData
     * call therefore decides between an image share and a web share.
     */
    private File imageFile;
    /**
     * Thumbnail resource used when no thumbnail url is given; 0 for none.
     */
    private int loaclThumb;

    /**
     * Only setWXSmallProgramData writes this field, and it sets it true. From then on every WeChat
     * share (not Moments) goes to the mini program.
     */
    private boolean hasMiniProgram;
    private String miniTitle;
    private String miniDescription;
    private String miniPath;
    private String miniUserName;
    private Bitmap miniThumb;

    private ShareResultCallBack callBack;
    private ShareStartCallBack startCallBack;
    private CopyLinkCallBack copyLinkCallBack;
    private GenerateLongImgCallBack generateLongImgCallBack;
    private SaveImageCallBack saveImageCallBack;
    private ShareWxMiniCallBack shareWxMiniCallBack;

    public SharePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drops the default popup frame, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.bottom_show);
        contentView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_wx_mini).setOnClickListener(this);
        contentView.findViewById(R.id.tv_save_image).setOnClickListener(this);
        contentView.findViewById(R.id.tv_generate_long_img).setOnClickListener(this);
        contentView.findViewById(R.id.tv_copy_link).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Web page to share: link, title, thumbnail url (empty: the local thumbnail) and description.
     */
    public void setData(String url, String title, String thumbUrl, String description) {
        this.url = url;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.description = description;
        this.imageFile = null;
    }

    /**
     * Image to share: WeChat and Moments send the file itself.
     */
    public void setData(String url, String title, String thumbUrl, File imageFile) {
        this.url = url;
        this.title = title;
        this.thumbUrl = thumbUrl;
        // The image branch of share() never reads description.
        this.description = null;
        this.imageFile = imageFile;
    }

    public void setLoaclThumb(int resId) {
        this.loaclThumb = resId;
    }

    /**
     * With this set, the WeChat target shares the mini program page path of the mini program
     * userName (its original id). The thumbnail is the local one if set, else thumb.
     */
    public void setWXSmallProgramData(String title, String description, String path, String userName, Bitmap thumb) {
        this.hasMiniProgram = true;
        this.miniTitle = title;
        this.miniDescription = description;
        this.miniPath = path;
        this.miniUserName = userName;
        this.miniThumb = thumb;
    }

    public ShareResultCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ShareResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void setStartCallBack(ShareStartCallBack startCallBack) {
        this.startCallBack = startCallBack;
    }

    public void setCopyLinkCallBack(CopyLinkCallBack copyLinkCallBack) {
        this.copyLinkCallBack = copyLinkCallBack;
    }

    public void setGenerateLongImgCallBack(GenerateLongImgCallBack generateLongImgCallBack) {
        this.generateLongImgCallBack = generateLongImgCallBack;
    }

    public void setSaveImageCallBack(SaveImageCallBack saveImageCallBack) {
        this.saveImageCallBack = saveImageCallBack;
    }

    public void setShareWxMiniCallBack(ShareWxMiniCallBack shareWxMiniCallBack) {
        this.shareWxMiniCallBack = shareWxMiniCallBack;
    }

    /**
     * Shows WeChat and Moments at the bottom of parent's window.
     */
    public void show(View parent) {
        // Only WeChat and Moments are offered, and the other four buttons are hidden.
        showTargets(parent, SHARE_WEIXIN, SHARE_WEIXIN_CIRCLE);
    }

    /**
     * Shows the given targets at the bottom of the activity.
     */
    public void show(int... targets) {
        // Bottom gravity on the decor view places the sheet along the bottom of the whole activity
        // window.
        showTargets(activity.getWindow().getDecorView(), targets);
    }

    /**
     * Visibility is recomputed on every show, so a reused window shows only the latest call's
     * targets. For example, show(SAVE_IMAGE, COPY_LINK) leaves those two visible and hides WeChat,
     * Moments, long image and mini program.
     */
    private void showTargets(View parent, int... targets) {
        View contentView = getContentView();
        setTargetVisible(contentView, R.id.tv_share_wechat, SHARE_WEIXIN, targets);
        setTargetVisible(contentView, R.id.tv_share_circle, SHARE_WEIXIN_CIRCLE, targets);
        setTargetVisible(contentView, R.id.tv_save_image, SAVE_IMAGE, targets);
        setTargetVisible(contentView, R.id.tv_generate_long_img, GENERATE_LONG_IMG, targets);
        setTargetVisible(contentView, R.id.tv_copy_link, COPY_LINK, targets);
        setTargetVisible(contentView, R.id.tv_share_wx_mini, SHARE_WX_MINI, targets);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setTargetVisible(View contentView, int viewId, int target, int[] targets) {
        boolean visible = false;
        // Linear scan, so duplicate codes do no harm and unknown codes are ignored.
        for (int t : targets) {
            if (t == target) {
                visible = true;
                break;
            }
        }
        contentView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes the sheet before dispatching, whatever the button. Cancel has no branch of its
        // own, so closing is all it does.
        dismiss();
        if (id == R.id.tv_share_wechat) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_share_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.tv_share_wx_mini) {
            // Each of these buttons does nothing beyond closing the sheet if its callback was
            // never set.
            if (shareWxMiniCallBack != null) {
                shareWxMiniCallBack.share2WxMini();
            }
        } else if (id == R.id.tv_save_image) {
            if (saveImageCallBack != null) {
                saveImageCallBack.saveToAlbum();
            }
        } else if (id == R.id.tv_generate_long_img) {
            if (generateLongImgCallBack != null) {
                generateLongImgCallBack.generateLongImg();
            }
        } else if (id == R.id.tv_copy_link) {
            if (copyLinkCallBack != null) {
                copyLinkCallBack.copyLink();
            }
        }
    }

    private void share(SHARE_MEDIA media) {
        // Checked first, so without WeChat no mini program or Umeng share starts and no caller
        // callback fires.
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装");
            return;
        }
        // Moments has no mini program branch and always falls through to the Umeng share below.
        if (hasMiniProgram && media == SHARE_MEDIA.WEIXIN) {
            shareMiniProgram();
            return;
        }
        // shareListener forwards Umeng's start and success events to the caller's callbacks.
        ShareAction action = new ShareAction(activity).setPlatform(media).setCallback(shareListener);
        if (imageFile != null) {
            UMImage image = new UMImage(activity, imageFile);
            // The thumbnail is built from the same image file.
            image.setThumb(new UMImage(activity, imageFile));
            action.withMedia(image);
        } else {
            // The page's link, title and description come from the last page setData call, and
            // thumb() picks its thumbnail.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            UMImage thumb = thumb();
            if (thumb != null) {
                web.setThumb(thumb);
            }
            action.withMedia(web);
        }
        action.share();
    }

    private void shareMiniProgram() {
        // Start is reported here directly, because mini program shares bypass ShareAction and its
        // listener.
        if (startCallBack != null) {
            startCallBack.shareStart(SHARE_MEDIA.WEIXIN);
        }
        WXUtil wxUtil = new WXUtil();
        // WXUtil's result goes to the same success callback as Umeng shares, so callers handle one
        // success path for both.
        wxUtil.setShareListener(new WXUtil.ShareResultListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (callBack != null) {
                    callBack.shareSuccess(share_media);
                }
            }
        });
        // A local thumbnail resource wins over the Bitmap from setWXSmallProgramData. Once
        // setLoaclThumb is given a non-zero id, miniThumb is not sent.
        if (loaclThumb != 0) {
            wxUtil.shareWxProgram2(activity, miniTitle, miniDescription, miniPath, miniUserName, loaclThumb);
        } else {
            wxUtil.shareWxProgram(activity, miniTitle, miniDescription, miniPath, miniUserName, miniThumb);
        }
    }

    /**
     * The thumbnail url if given, else the local thumbnail, else none.
     */
    private UMImage thumb() {
        // Example: with thumbUrl null and loaclThumb 0 this returns null, and the page is shared
        // without a thumbnail.
        if (!TextUtils.isEmpty(thumbUrl)) {
            return new UMImage(activity, thumbUrl);
        }
        if (loaclThumb != 0) {
            return new UMImage(activity, loaclThumb);
        }
        return null;
    }

    /**
     * One listener serves every ShareAction. It reads the callback fields when each event arrives,
     * so callbacks set after show() still take effect.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (startCallBack != null) {
                startCallBack.shareStart(share_media);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (callBack != null) {
                callBack.shareSuccess(share_media);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Errors are only toasted with the throwable's message, and no caller callback is
            // told.
            ToastUtil.showText(throwable.getMessage());
        }

        // A cancelled share reports nothing to the caller.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    public interface ShareResultCallBack {
        void shareSuccess(SHARE_MEDIA media);
    }

    public interface ShareStartCallBack {
        void shareStart(SHARE_MEDIA media);
    }

    public interface CopyLinkCallBack {
        void copyLink();
    }

    public interface GenerateLongImgCallBack {
        void generateLongImg();
    }

    public interface SaveImageCallBack {
        void saveToAlbum();
    }

    public interface ShareWxMiniCallBack {
        void share2WxMini();
    }
}
