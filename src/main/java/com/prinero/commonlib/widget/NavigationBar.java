package com.prinero.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinero.commonlib.R;

/**
 * Title bar: back icon on the left (a second, close icon beside it is hidden unless a screen shows
 * it), centred title, optional text button on the right and a bottom divider line.
 */
public class NavigationBar extends RelativeLayout {
    private ImageView ivFirstLeft;
    private ImageView ivSecondLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private View bottomLine;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        ivFirstLeft = findViewById(R.id.nav_iv_back);
        ivSecondLeft = findViewById(R.id.nav_iv_close);
        tvTitle = findViewById(R.id.nav_tv_title);
        tvRight = findViewById(R.id.nav_tv_right);
        bottomLine = findViewById(R.id.nav_bottom_line);
        // Until a screen sets its own back handler, both left icons close the hosting activity.
        OnClickListener finishHost = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        };
        ivFirstLeft.setOnClickListener(finishHost);
        ivSecondLeft.setOnClickListener(finishHost);
    }

    /**
     * A bar left at wrap_content would stretch to its parent, as its children align to its centre
     * and bottom: it takes the bar height then.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int barHeight = (int) (44 * getResources().getDisplayMetrics().density + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleBold() {
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.invalidate();
    }

    public void setNavigationBarBackgroudColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * The back icon finishes the given activity.
     */
    public void setBackClickListener(final Activity activity) {
        ivFirstLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Replaces the back icon's default handler, e.g. to ask before leaving.
     */
    public void setBackOnClickListener(OnClickListener listener) {
        ivFirstLeft.setOnClickListener(listener);
    }

    public void setFirstLeftIv(int resId) {
        ivFirstLeft.setImageResource(resId);
    }

    public void hideLeftSecondIv() {
        ivSecondLeft.setVisibility(View.GONE);
    }

    public void setSecondLeftIvVisiable(int visibility) {
        ivSecondLeft.setVisibility(visibility);
    }

    /**
     * Shows the right text button with this text.
     */
    public void setmRightTvText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }
}
