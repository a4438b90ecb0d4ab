/*
 * An image view whose drawable serves as a progress animation: start shows the view and runs the
 * animation, and stop halts it and removes the view from layout with GONE. The drawable must
 * implement Animatable.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView {
    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        setVisibility(VISIBLE);
        // Any drawable that is not Animatable makes this cast throw.
        Animatable animatable = (Animatable) getDrawable();
        // The check keeps a running animation from being restarted.
        if (!animatable.isRunning()) {
            animatable.start();
        }
    }

    public void stop() {
        Animatable animatable = (Animatable) getDrawable();
        if (animatable.isRunning()) {
            animatable.stop();
        }
        setVisibility(GONE);
    }
}
