package com.prinero.commonlib.previewtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of CustomerPreviewActivity, e.g.
 * from(activity).setData(list).setCurrentIndex(2).setType(IndicatorType.Number).start().
 * Extras left unset keep the preview's defaults.
 */
public class CustomerGPreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    /**
     * Dot shows the bezier page dots; Number shows a "2/5" counter.
     */
    public enum IndicatorType {
        Dot,
        Number
    }

    private CustomerGPreviewBuilder(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static CustomerGPreviewBuilder from(Activity activity) {
        return new CustomerGPreviewBuilder(activity, new Intent());
    }

    /**
     * Starts from the caller's intent, so extras it already holds (e.g. "shareflag") go along.
     */
    public static CustomerGPreviewBuilder from(Activity activity, Intent intent) {
        return new CustomerGPreviewBuilder(activity, intent);
    }

    public <T extends IThumbViewInfo> CustomerGPreviewBuilder setData(List<T> items) {
        intent.putParcelableArrayListExtra("imagePaths", new ArrayList<Parcelable>(items));
        return this;
    }

    public CustomerGPreviewBuilder setCurrentIndex(int position) {
        intent.putExtra("position", position);
        return this;
    }

    /**
     * true: a single tap on an image closes the preview.
     */
    public CustomerGPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra("isSingleFling", isSingleFling);
        return this;
    }

    public CustomerGPreviewBuilder setType(IndicatorType type) {
        intent.putExtra("type", type);
        return this;
    }

    /**
     * The listener is kept statically by the preview; null turns delete off.
     */
    public CustomerGPreviewBuilder setOnPreviewOprationListener(PreviewOptionListener listener) {
        CustomerPreviewActivity.previewOptionListener = listener;
        return this;
    }

    public void start() {
        intent.setClass(activity, CustomerPreviewActivity.class);
        activity.startActivity(intent);
        // The preview opens without the window animation.
        activity.overridePendingTransition(0, 0);
    }
}
