/*
 * Full-screen pager that shows image paths one per page, starting at a given index, for pinch
 * viewing. toPinchImageActivity packs the list and index into the intent. onCreate reads them back
 * in initBase before initView builds the ViewPager, so the adapter works on the list from the
 * intent. Pages are PinchImageView instances recycled through a queue shared by instantiateItem
 * and destroyItem, and tapping a page or the back icon closes the screen.
 * overridePendingTransition(0, 0) turns off the animations on launch, back and finish.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.widget.PinchImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @description: 多点触控查看大图
 */
public class PinchImageActivity extends Activity {

    private List<String> list = new ArrayList<>();
    private int index;

    /**
     * Bundle keys shared by the launcher and initBase.
     */
    public static final String EXTRA_LIST = "PinchImageList";
    public static final String EXTRA_INDEX = "PinchImageIndex";

    /**
     *  跳转查看大图
     * @param activity
     * @param list
     * @param position
     */
    public  static void  toPinchImageActivity(Activity activity,ArrayList<String> list,int position){
        Intent intent = new Intent(activity, PinchImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PinchImageActivity.EXTRA_LIST , list);
        bundle.putInt(PinchImageActivity.EXTRA_INDEX , position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Called right after startActivity so the launch shows no animation; finish and
        // onBackPressed do the same on exit.
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_pinck_image);
        initBase();
        initView();
    }
    private void initBase(){
        list = getIntent().getStringArrayListExtra(EXTRA_LIST);
        // A missing index defaults to 0, the first page.
        index = getIntent().getIntExtra(EXTRA_INDEX,0);
    }

    private ImageView ivBack;
    private void initView(){
        // destroyItem queues the pages it removes here, and instantiateItem takes them back after
        // reset, so views are reused instead of created for every page.
        LinkedList<PinchImageView> viewCache = new LinkedList<>();
        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        ivBack = findViewById(R.id.iv_back);
        viewPager.setAdapter(getAdapter(viewCache));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The current item is set only when index is no greater than the last position; with 3
        // images, an index of 3 leaves the pager on page 0.
        if ((list.size()-1) >= index){
            viewPager.setCurrentItem(index);
        }
    }

    private PagerAdapter getAdapter(final LinkedList<PinchImageView> viewCache){
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView pinchImageView = null;
                if(viewCache.size() > 0){
                    pinchImageView = viewCache.remove();
                    pinchImageView.reset();
                }else{
                    pinchImageView = new PinchImageView(PinchImageActivity.this);
                }
                // Here the base URL from SharePreferenceUtil is always put in front of the stored
                // path.
                String urlImage = SharePreferenceUtil.getImageUrl() + list.get(position);
                ImageLoader.setImageResourceRabbit(urlImage, PinchImageActivity.this , pinchImageView);
                pinchImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(pinchImageView);
                return pinchImageView;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView pinchImageView = (PinchImageView) object;
                container.removeView(pinchImageView);
                viewCache.add(pinchImageView);
            }
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView pinchImageView = (PinchImageView) object;
                String url = list.get(position);
                String urlImage = url;
                if (!url.contains("http")){
                    urlImage = SharePreferenceUtil.getImageUrl() + list.get(position);
                }
                ImageLoader.setImageResourceRabbit(urlImage, PinchImageActivity.this , pinchImageView);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity comparison is
                // enough.
                return view==object;
            }
        };
    }
}
