/*
 * Builds a horizontally scrolling tab bar: a RadioGroup of text-only radio buttons, with a thin
 * indicator view pinned to its bottom, both inside a RelativeLayout. createTab fills the group and
 * stores the callback. Checking a button, by touch or through scrollToPositionTab, animates the
 * indicator's translationX under that tab, scrolls the bar right if the tab is cut off, then
 * reports the position. onSizeChanged creates the animator and centers the indicator under the
 * first tab, and startCurrentItemAnimation relies on that animator. Every layout pass re-checks
 * the button at currentPosition.
 */
package com.prinero.commonlib.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.DensityUtil;

public class ScrollableNagtive extends HorizontalScrollView {

  public interface CheckCallBack {
    void checkChanged(int position);
  }

  /**
   * True until the first animation, so the first indicator move happens instantly.
   */
  private boolean initFlag = true;
  private CheckCallBack callBack;
  private Context mContext;
  private int textColorSelector = 0;
  /**
   * baseTranslationX is the indicator offset that centers it under the first tab; currentPosition
   * is the tab checked on each layout pass.
   */
  private int baseTranslationX, currentPosition = 0;
  private View curssorView;
  private RadioGroup tabLin;
  private Activity activity;
  private ObjectAnimator objectAnimator;
  private String[] array;

  public ScrollableNagtive(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    mContext = context;
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tab_nav);
    // The resource id is used as a ColorStateList for each tab's text; R.color.selector_tab_txt is
    // used when the attribute is absent.
    textColorSelector = typedArray.getResourceId(R.styleable.tab_nav_selector_color, R.color.selector_tab_txt);
    initView();
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  private void initView() {
    RelativeLayout rl = new RelativeLayout(mContext);
    rl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    tabLin = new RadioGroup(mContext);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    tabLin.setLayoutParams(params);
    tabLin.setOrientation(RadioGroup.HORIZONTAL);
    tabLin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // With no callback yet, a check neither moves the indicator nor reports; createTab sets
        // the callback.
        if (callBack == null) return;
        // i is the checked button's view id; its tag holds the index that createTab assigned.
        int position = (int) radioGroup.findViewById(i).getTag();
        startCurrentItemAnimation(position);
        callBack.checkChanged(position);
      }
    });
    // The indicator is 20dp wide and 2dp tall.
    RelativeLayout.LayoutParams vllp =
        new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 2));
    vllp.addRule(12);
    curssorView = new View(mContext);
    curssorView.setLayoutParams(vllp);
    curssorView.setBackgroundColor(getResources().getColor(R.color.color_main));
    rl.addView(tabLin);
    rl.addView(curssorView);
    addView(rl);
  }

  public void createTab(String[] titles, CheckCallBack callBack) {
    this.array = titles;
    this.callBack = callBack;
    // Tags restart at 0 on each call, so calling createTab again appends buttons that repeat
    // earlier indices.
    for (int i = 0; i < titles.length; i++) {
      RadioButton rb = new RadioButton(mContext);
      rb.setBackground(null);
      rb.setText(titles[i]);
      rb.setGravity(Gravity.CENTER);
      rb.setTextColor(ContextCompat.getColorStateList(mContext, textColorSelector));
      rb.setTextSize(15);
      rb.setTag(i);
      rb.setPadding(DensityUtil.dip2px(mContext, 8), 0, DensityUtil.dip2px(mContext, 8), 0);
      RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      rb.setLayoutParams(lp);
      // Removing the radio circle leaves only the text as the tab.
      rb.setButtonDrawable(0);
      tabLin.addView(rb);
    }
  }

  public void setCurrentItem(int position) {
    // Only stores the index; onLayout checks that button on the next layout pass.
    this.currentPosition = position;
  }

  public void scrollToPositionTab(int position) {
    RadioButton rb = (RadioButton) tabLin.getChildAt(position);
    rb.setChecked(true);
  }

  private void startCurrentItemAnimation(int currentItem) {
    currentPosition = currentItem;
    int offset = 0;
    // offset is the summed width of the tabs before the chosen one. For example, tabs of 80, 100
    // and 90 px with currentItem 2 give 180.
    for (int i = 0; i < currentItem; i++) {
      View child = tabLin.getChildAt(i);
      offset += (child.getRight() - child.getLeft());
    }
    objectAnimator.setFloatValues(baseTranslationX + offset);
    // Only the first call jumps instantly; later moves animate over 200 ms.
    objectAnimator.setDuration(initFlag ? 0 : 200);
    objectAnimator.start();
    initFlag = false;
    int w = 0;
    // w is the right edge of the chosen tab; the bar scrolls only right, by the part past the
    // right edge of what is shown now, one screen width of the Activity from setActivity past the
    // current scroll.
    for (int i = 0; i <= currentItem; i++) {
      w += tabLin.getChildAt(i).getWidth();
    }
    // Example: a right edge of 1200, a 1080 screen and scrollX 0 give 120, so the bar scrolls 120
    // px; with scrollX 200 the result is -80 and nothing scrolls.
    w = w - DensityUtil.getScreenWidth(activity) - getScrollX();
    if (w > 0) {
      smoothScrollBy(w, 0);
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) curssorView.getLayoutParams();
    // Example: a 100 px first tab and a 40 px indicator give 30, centering the indicator under the
    // first tab.
    baseTranslationX = (tabLin.getChildAt(0).getMeasuredWidth() - lp.width) / 2;
    // A new animator is built on every size change and replaces the previous one.
    objectAnimator = new ObjectAnimator();
    objectAnimator.setTarget(curssorView);
    objectAnimator.setPropertyName("translationX");
    objectAnimator.setFloatValues(baseTranslationX);
    curssorView.setLeft(baseTranslationX);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Expects the tabs to exist before layout; checking a different button here also fires the
    // change listener.
    RadioButton child = (RadioButton) tabLin.getChildAt(currentPosition);
    child.setChecked(true);
    setCurrentItem(currentPosition);
  }
}
