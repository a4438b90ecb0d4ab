/*
 * Lays out one equal-width radio button per label and slides a short underline beneath the checked
 * one. createTab builds the buttons. onSizeChanged then derives the tab width and underline
 * offset, creates the animator and checks the first tab. Checking a tab fires the group listener,
 * which moves the underline through setCurrentItem and reports the index to the callback, so
 * setCurrentItem works only after onSizeChanged has run with tabs present.
 */
package com.prinero.commonlib.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.DensityUtil;

public class TabNagtive extends RelativeLayout {
    private Context mContext;
    private RadioGroup tabLin;
    private View curssorView;
    private ObjectAnimator objectAnimator;
    private String[] array;
    private CheckCallBack callBack;
    private int baseTranslationX;
    private int itemWidth=0;
    private boolean initFlag=true;
    private int textColorSelector=0;

    public TabNagtive(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.tab_nav);
        // Falls back to the library's tab text selector when the attribute is not set.
        textColorSelector = typedArray.getResourceId(R.styleable.tab_nav_selector_color,R.color.selector_tab_txt);
        initView();
    }

    private void initView() {
        tabLin = new RadioGroup(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabLin.setLayoutParams(layoutParams);
        tabLin.setOrientation(RadioGroup.HORIZONTAL);
        tabLin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no callback the listener returns early, so the underline does not move
                // either.
                if (null==callBack){
                    return;
                }
                RadioButton radioButton = group.findViewById(checkedId);
                // Each button's tag holds its position in the label array, set in createTab.
                int tag = (int) radioButton.getTag();
                setCurrentItem(tag);
                callBack.checkChanged(tag);
            }
        });

        curssorView = new View(mContext);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 2));
        lp2.addRule(ALIGN_PARENT_BOTTOM);
        curssorView.setLayoutParams(lp2);
        curssorView.setBackgroundColor(getResources().getColor(R.color.color_main));
        addView(tabLin);
        // Added after the group so the underline is drawn over the tabs.
        addView(curssorView);
    }

    public void createTab(String[] array, CheckCallBack callBack) {
        this.array=array;
        this.callBack = callBack;
        for (int i = 0; i < array.length; i++) {
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setBackground(null);
            radioButton.setText(array[i]);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(ContextCompat.getColorStateList(mContext,textColorSelector));
            radioButton.setTextSize(15);
            radioButton.setTag(i);
            // Zero width with weight 1 gives every tab the same share of the row.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            radioButton.setLayoutParams(params);
            // Removes the radio circle so only the text shows.
            radioButton.setButtonDrawable(0);
            tabLin.addView(radioButton);
        }
        // A view that is already laid out gets no new size callback, so the layout step is run by
        // hand to place the underline and check the first tab.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    public void setCurrentItem(int index){
        // Width 300, 3 tabs and a 60px underline give itemWidth 100 and base 20, so index 2 moves
        // to 220. The first call snaps with zero duration, and later ones animate over 200 ms.
        objectAnimator.setFloatValues(baseTranslationX+itemWidth*index);
        objectAnimator.setDuration(initFlag?0:200);
        objectAnimator.start();
        initFlag=false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null==array||array.length<=0)
            return;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) curssorView.getLayoutParams();
        // Centers the underline within the first tab's slot; integer division drops any remainder.
        baseTranslationX = (w / array.length - layoutParams.width) / 2;
        itemWidth = w / array.length;
        objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(curssorView);
        objectAnimator.setPropertyName("translationX");
        objectAnimator.setFloatValues(baseTranslationX);
        curssorView.setLeft(baseTranslationX);
        RadioButton radioButton0 = (RadioButton) tabLin.getChildAt(0);
        // If the first tab was not already checked, this fires the listener, which snaps the
        // underline to index 0 and reports 0 to the callback.
        radioButton0.setChecked(true);
    }


    public interface CheckCallBack {
        void checkChanged(int index);
    }
}
