/*
 * Builds a confirm dialog from an inflated layout in the constructor, wiring the title, the
 * content and both buttons at once. Because of that, every setter only edits views that already
 * exist. Each button runs dismiss, then its optional click listener, then the matching callback
 * method. A listener or callback that opens another dialog therefore does so after this one has
 * closed.
 */
package com.prinero.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

/**
 * 通用确认弹窗：标题、内容、取消和确定两个按钮。
 * <p>
 * Either button closes the dialog first, then calls its click listener (if set) and the callback.
 * The setters return the dialog so they can be chained before {@link #showDialog()}.
 */
public class CommenDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private final ScrollView svContent;
    private final View root;
    /**
     * May be null; both click handlers check it before calling confirm or cancel.
     */
    private final CommenDialogCallBack callBack;
    /**
     * Read only when its button is tapped, so the chained setter can run any time before the tap;
     * a null listener is skipped.
     */
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;

    public CommenDialog(Context context, String title, String content, CommenDialogCallBack callBack) {
        super(context, R.style.custom_dialog);
        this.callBack = callBack;
        root = LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
        // 布局参数在无父布局 inflate 时丢失，这里重新给出宽度
        setContentView(root, new ViewGroup.LayoutParams(CommonUtil.dp2px(context, 280f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        svContent = root.findViewById(R.id.sv_content);
        // 标题为空时不占位
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                if (CommenDialog.this.callBack != null) {
                    CommenDialog.this.callBack.cancel(CommenDialog.this);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
                if (CommenDialog.this.callBack != null) {
                    CommenDialog.this.callBack.confirm(CommenDialog.this);
                }
            }
        });
    }

    public CommenDialog setCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    public CommenDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public CommenDialog setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public CommenDialog setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    /**
     * View.VISIBLE / View.GONE for the title.
     */
    public CommenDialog setTitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
        return this;
    }

    /**
     * Replaces the content and colours the characters from start (inclusive) to end (exclusive).
     */
    public CommenDialog setContentAppointColor(String content, int start, int end, int colorRes) {
        // start and end index into content: for "删除3项", start 2 and end 3 colour only "3". An end
        // past the content length or a start after end makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // colorRes is a colour resource id resolved through ContextCompat.getColor, not a colour
        // value.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorRes)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
        return this;
    }

    public CommenDialog setContentColor(int colorRes) {
        tvContent.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public CommenDialog setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
        return this;
    }

    /**
     * Fixed height in px for the content area; longer content scrolls.
     */
    public CommenDialog setContentHeight(float height) {
        // Edits the scroll view's current layout params and sets them back so it lays out again.
        // The float is truncated by the int cast, so 120.7f becomes 120.
        ViewGroup.LayoutParams lp = svContent.getLayoutParams();
        lp.height = (int) height;
        svContent.setLayoutParams(lp);
        return this;
    }

    /**
     * Width in px of the whole dialog.
     */
    public CommenDialog setContentWidth(int width) {
        // Replaces the width given in the constructor, e.g. a smaller px value narrows the whole
        // dialog, not just the text.
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        lp.width = width;
        root.setLayoutParams(lp);
        return this;
    }

    public void showDialog() {
        show();
    }

    /**
     * Both methods receive the dialog after dismiss has already run.
     */
    public interface CommenDialogCallBack {
        void confirm(CommenDialog dialog);

        void cancel(CommenDialog dialog);
    }
}
