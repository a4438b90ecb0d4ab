/*
 * Full-screen image viewer: the launcher packs a URL list and a start index into the intent,
 * onCreate reads them back, and a ViewPager shows one zoomable view per URL. Page views are
 * recycled through a LinkedList cache, filled when pages are destroyed and drained when new ones
 * are built. Tapping any page or the back icon closes the activity, and the open and close
 * transitions are both set to no animation.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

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
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.widget.PinchImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 查看大图
 */

public class PinchImageActivity extends Activity {
    private List<String> list = new ArrayList<>();
    private int index;
    public static final String EXTRA_LIST = "PinchImageList";
    public static final String EXTRA_INDEX = "PinchImageIndex";


    private ImageView ivBack;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animations on back, so closing matches the instant open done in
        // toPinchImageActivity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Also applied in finish, which the back icon and every page tap call.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinck_image);
        initBase();
        initView();
    }

    private void initBase() {
        list = getIntent().getStringArrayListExtra(EXTRA_LIST);
        // The index defaults to 0 when the extra is absent.
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
    }

    private void initView() {
        final LinkedList<PinchImageView> viewCache = new LinkedList<>();
        ViewPager mViewPage = findViewById(R.id.pager);
        ivBack = findViewById(R.id.iv_back);

        mViewPage.setAdapter(getAdapter(viewCache));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Jumps only when the index is at most the last position; e.g. with 4 URLs, index 3 is
        // used and index 4 leaves the pager on page 0.
        if (list.size() - 1 >= index) {
            mViewPage.setCurrentItem(index);
        }
    }

    private PagerAdapter getAdapter(final LinkedList<PinchImageView> viewCache) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView childView;
                // Reuses a cached view when one exists, calling reset() on it before it gets the
                // new image.
                if (viewCache.size() > 0) {
                    childView = viewCache.remove();
                    childView.reset();
                } else {
                    childView = new PinchImageView(PinchImageActivity.this);
                }
                String url = list.get(position);
                // This first load always prefixes the stored image base URL; setPrimaryItem loads
                // the page again once it becomes the current one.
                ImageLoader.setImageResourceRabbit(SharePreferenceUtil.getImageUrl() + url, PinchImageActivity.this, childView);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(childView);
                return childView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object obj) {
                PinchImageView childView = (PinchImageView) obj;
                container.removeView(childView);
                // Detached views go back into the cache for the next instantiateItem.
                viewCache.add(childView);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                String url = list.get(position);
                // Relative paths get the base URL prefix, while a value containing "http" is used
                // as is; e.g. "pic/a.jpg" becomes the base URL followed by "pic/a.jpg".
                String imgUrl = url.contains("http") ? url : SharePreferenceUtil.getImageUrl() + url;
                ImageLoader.setImageResourceRabbit(imgUrl, PinchImageActivity.this, imageView);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return arg0 == arg1;
            }
        };
    }

    public static void toPinchImageActivity(Activity activity, ArrayList<String> arrayList, int index) {
        Intent intent = new Intent(activity, PinchImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PinchImageActivity.EXTRA_LIST, arrayList);
        bundle.putInt(PinchImageActivity.EXTRA_INDEX, index);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
