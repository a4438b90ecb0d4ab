/*
 * Pages through a list of local image file paths in a ViewPager, one zoomable PinchImageView per
 * page, loaded with Glide using a shared placeholder and error image. Each page's transition name
 * is built from the source position plus the page index, so it can be matched to the view it was
 * opened from. When a page becomes the primary item, its image view is handed to the
 * shared-element callback; taps on a page are forwarded to an optional listener with that page's
 * index.
 */
package com.prinero.lotto_module.ui.main.mine.album;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.widget.PinchImageView;

import java.io.File;
import java.util.List;

public class DetailViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "DetailViewPagerAdapter";
    private final LayoutInflater layoutInflater;
    private final List<String> allPhotos;
    private final int photoWidth;
    private final Activity host;
    private DetailSharedElementEnterCallback sharedElementCallback;
    /**
     * Offset added to each page index when forming transition names.
     */
    private int sourcePos;
    /**
     * Shared by instantiateItem and setPrimaryItem, so both loads use the same scaling and the
     * same placeholder on load and on error.
     */
    private RequestOptions requestOpt = (new RequestOptions())
            .centerInside()
            .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder);


    public DetailViewPagerAdapter(Activity host, List<String> allPhotos, DetailSharedElementEnterCallback sharedElementCallback, int sourcePos) {
        this.layoutInflater = LayoutInflater.from(host);
        this.allPhotos = allPhotos;
        DisplayMetrics dm = host.getResources().getDisplayMetrics();
        photoWidth = dm.widthPixels;
        this.host = host;
        this.sharedElementCallback = sharedElementCallback;
        this.sourcePos = sourcePos;
    }

    @Override
    public int getCount() {
        return allPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.lt_item_album_detail, container, false);
        final PinchImageView piv = view.findViewById(R.id.photo);
        // For example, with sourcePos 3 the page at index 2 gets the transition string followed by
        // 5.
        piv.setTransitionName(host.getString(R.string.lt_transition_photo) + (sourcePos + position));
        String url = allPhotos.get(position);
        Glide.with(host)
                .load(new File(url))
                .apply(requestOpt)
                .into(piv);
        container.addView(view);

        piv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the clicked page's index, not the offset index used in the
                    // transition name.
                    listener.itemClick(piv,position);
                }
            }
        });
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        String url = allPhotos.get(position);
        final PinchImageView piv = view.findViewById(R.id.photo);
        // Loads the image again into the primary page's view, in the same way as instantiateItem.
        Glide.with(host)
                .load(new File(url))
                .apply(requestOpt)
                .into(piv);
        // Points the shared-element callback at the currently shown page's view; the callback must
        // be non-null here.
        sharedElementCallback.setImageView(piv);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(DetailPagerListener listener) {
        this.listener = listener;
    }

    private DetailPagerListener listener;

    public interface DetailPagerListener {
        void itemClick(View v, int pos);
    }
}
