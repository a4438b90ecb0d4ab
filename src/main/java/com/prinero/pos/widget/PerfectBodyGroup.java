/*
 * Shows a male or female body image scaled to the full width, with six body measurements placed
 * around it, three per side. Each measurement is three TextViews: a gray label, a clickable value,
 * and a "+ 添加" button. Each carries an OprationBean tag holding its column rate, side and size,
 * and onLayout reads child bounds from these tags. onMeasure loads the images once and fixes the
 * height from their aspect ratio. onSizeChanged then works out shared alignment edges for each
 * side. Taps on a value or an add button report the measurement title to the listener.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.prinero.commonlib.util.Logger;
import com.prinero.pos.R;
import com.prinero.pos.bean.OprationBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 完美体形三围
 */

public class PerfectBodyGroup extends ViewGroup{
    private Context mContext;
    private Bitmap maleBitmap;
    private Bitmap femaleBitmap;

    private int parentHeight;
    private int parentWidth;

    /**
     * dispatchDraw shows the male image only when this is 1; any other value shows the female
     * image.
     */
    private int gender=1;//男2女
    private String maleImgPath = "perfect_body_male.png";
    private String femaleImgPath = "perfect_body_female.png";

    private Paint mPaint;

    public static String keyXiong = "胸围";
    public static String keyYao = "腰围";
    public static String keyTun = "臀围";
    public static String keyBi = "大臂围";
    public static String keyTui = "大腿围";
    public static String keyJian="肩围";
    /**
     * addViews puts one empty-string entry per title; setValue replaces the whole map.
     */
    public Map<String,String> value = new HashMap<>();
    /**
     * Both click handlers call this directly, so it must be set before the user taps a value or an
     * add button.
     */
    private BodyGroupChangeListener listener;

    public Map<String, String> getValue() {
        return value;
    }

    public void setValue(Map<String, String> value) {
        this.value = value;
    }

    //监听数据
    public void setListener(BodyGroupChangeListener listener){
        this.listener=listener;
    }
    public PerfectBodyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }


    private int txtBlue;
    private int txtGray;
    private int txtBlack;

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtBlue = Color.parseColor("#1997f8");
        txtGray = Color.parseColor("#999999");
        txtBlack = Color.parseColor("#000000");

        createOprations();
    }

    /**
     * widthRate divides the parent width to give a column edge. For a width of 1080 px, 5.223881
     * gives about 206 px for the left column and 1.1986301 about 901 px for the right. The three
     * entries on each side share a widthRate and differ only by heightRate.
     */
    private void createOprations(){
        addViews(keyTui,5.223881f,1.3333333f,true);//1 左边
        addViews(keyJian,5.223881f,10.0f,true);
        addViews(keyTun,5.223881f,2.3333333f,true);
        addViews(keyBi,1.1986301f,2.3333333f,false);
        addViews(keyXiong,1.1986301f,10.0f,false);
        addViews(keyYao,1.1986301f,1.3333333f,false);
    }

    /**
     * Each call adds three children in the order label, value, add button, so createOprations
     * leaves 18 children.
     */
    private void addViews(final String title, float widthRate, float heightRate, final boolean leftFlag){

        TextView txtTitle=new TextView(mContext);
        txtTitle.setText(title);
        txtTitle.setTextColor(txtGray);
        txtTitle.setTextSize(13);
        OprationBean bean=new OprationBean();
        bean.setWidthRate(widthRate);
        bean.setHeightRate(heightRate);
        txtTitle.setTag(bean);
        bean.setLeftFlag(true);
        bean.setLeftFlag(leftFlag);
        bean.setLabelFlag(true);
        addView(txtTitle);

        TextView txtContent=new TextView(mContext);
        txtContent.setTextColor(txtBlack);
        txtContent.setTextSize(20);
        txtContent.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/DINCond-Black.otf"));
        txtContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A value tap passes null for the button and the tapped value view itself.
                OprationBean bean = (OprationBean)v.getTag();
                listener.clickChange(bean.getTitle(),null,(TextView)v);
            }
        });
        OprationBean bean2=new OprationBean();
        bean2.setWidthRate(widthRate);
        bean2.setHeightRate(heightRate);
        bean2.setLeftFlag(leftFlag);
        bean2.setLabelFlag(false);
        bean2.setMarginTop(DensityUtil.dp2px(8));
        bean2.setTitle(title);
        txtContent.setTag(bean2);
        addView(txtContent);

        TextView txtAdd=new TextView(mContext);
        txtAdd.setText("+ 添加");
        txtAdd.setTextColor(txtBlue);
        txtAdd.setTextSize(12);
        txtAdd.setPadding(DensityUtil.dp2px(10),DensityUtil.dp2px(5),DensityUtil.dp2px(10),DensityUtil.dp2px(5));
        txtAdd.setBackgroundResource(R.drawable.shape_blue_half_stroker);
        txtAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An add-button tap passes the button and the value view linked through bean3, so
                // the listener can update that value.
                OprationBean bean = (OprationBean)v.getTag();
                TextView content = bean.getContentTxtView();
                listener.clickChange(bean.getTitle(),(TextView)v,content);
            }
        });
        OprationBean bean3=new OprationBean();
        bean3.setWidthRate(widthRate);
        bean3.setHeightRate(heightRate);
        bean3.setLeftFlag(leftFlag);
        bean3.setLabelFlag(false);
        bean3.setMarginTop(DensityUtil.dp2px(8));
        bean3.setContentTxtView(txtContent);
        bean3.setTitle(title);
        bean3.setAddBtn(true);
        txtAdd.setTag(bean3);
        addView(txtAdd);

        value.put(title, "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is used only as the width for the first image load;
        // setMeasuredDimension below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.d("ettt", "onMeasure.....");
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The images are decoded only on the first measure. Later measures reuse parentWidth and
        // parentHeight from that load, even if the available width changes.
        if(maleBitmap==null||femaleBitmap==null){
            int width = getMeasuredWidth();
            loadBitmap(width);
        }

        setMeasuredDimension(parentWidth, parentHeight);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Logger.d("ettt", "dispatchDraw.....");
        // The source rectangle takes the male bitmap's size for either image.
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = maleBitmap.getWidth();
        src.bottom = maleBitmap.getHeight();

        Rect dst = new Rect();
        dst.left = 0;
        dst.top = 0;
        dst.right = getMeasuredWidth();
        dst.bottom = getMeasuredHeight();
        // The image is drawn before super.dispatchDraw, so the text children appear on top of it.
        canvas.drawBitmap(gender==1?maleBitmap:femaleBitmap,src,dst,mPaint);
        super.dispatchDraw(canvas);
    }

    private void loadBitmap(int width){
        parentWidth = width;
        parentHeight = 0;
        AssetManager am = mContext.getAssets();
        try {
            Drawable d = Drawable.createFromStream(am.open(maleImgPath), null);
            BitmapDrawable bd = (BitmapDrawable) d;
            maleBitmap = bd.getBitmap();

            d = Drawable.createFromStream(am.open(femaleImgPath), null);
            bd = (BitmapDrawable) d;
            femaleBitmap = bd.getBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Height follows the male image's aspect ratio: a 750×1000 image gives a ratio of 0.75, so
        // a width of 1080 gives a height of 1440.
        int imgWidth = maleBitmap.getWidth();
        int imgHeight = maleBitmap.getHeight();
        float ratio = imgWidth / (float)imgHeight;

        parentHeight = (int)(width / ratio);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d("ettt", "onSizeChanged.....");
        // The edges are taken from label children only. Every child on a side then gets the same
        // edge, so each column lines up.
        int[] maxLefts = returnMaxLeft();
        int minLeft = maxLefts[0];
        int maxRight = maxLefts[1];
        int count = getChildCount();

        int sp = DensityUtil.dp2px(5);
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            // measure(0, 0) is an unspecified spec, so each child reports its natural text size.
            child.measure(0, 0);
            OprationBean bean = (OprationBean)child.getTag();
            bean.setParentWidth(parentWidth);
            bean.setParentHeight(parentHeight);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            bean.setWidth(width);
            bean.setHeight(height);

            // Add buttons get a further 5 dp outward: to the left on the left side and to the
            // right on the right side.
            if(bean.isLeftFlag()){
                bean.setMinLeft(minLeft - (bean.isAddBtn()?sp:0));
            }else{
                bean.setMaxLeft(maxRight + (bean.isAddBtn()?sp:0));
            }
        }
    }

    /**
     * A left label ends at its column x, so its start is x minus the text width, and the smallest
     * start is kept. A right label starts at x, so x plus the text width is its end, and the
     * largest end is kept. Example with a width of 1080: a 120 px left label gives 206 − 120 = 86.
     * With no labels on a side, the results stay at parentWidth and 0.
     */
    private int[] returnMaxLeft(){
        int count = getChildCount();
        int minLeft = parentWidth;
        int maxRight = 0;
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            OprationBean bean = (OprationBean)child.getTag();
            boolean flag = bean.isLabelFlag();
            boolean left = bean.isLeftFlag();
            child.measure(0, 0);
            int txtWidth = child.getMeasuredWidth();//文字宽度
            float widthRate = bean.getWidthRate();
            if(flag && left){
                minLeft = Math.min((int)(parentWidth / widthRate - txtWidth),minLeft);
            }
            if(flag && !left){
                maxRight = Math.max((int)(parentWidth / widthRate + txtWidth),maxRight);
            }
        }
        int[] maxLeft=new int[2];
        maxLeft[0]=minLeft;
        maxLeft[1]=maxRight;
        return maxLeft;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("ettt","onLayout.....");
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            OprationBean bean = (OprationBean)child.getTag();
            // Each child is measured again because its text may have changed since onSizeChanged,
            // such as a value set by the listener; the new width is stored before the bean gives
            // the bounds.
            child.measure(0, 0);
            int txtWidth = child.getMeasuredWidth();//文字宽度wrap
            bean.setWidth(txtWidth);
            child.layout(bean.getLeft(), bean.getTop(), bean.getRight(), bean.getBottom());
        }
    }

    //changeGender
    public void changeGender(int gender) {
        // This only triggers a redraw; the children and their layout stay as they are.
        this.gender = gender;
        invalidate();
    }
}
