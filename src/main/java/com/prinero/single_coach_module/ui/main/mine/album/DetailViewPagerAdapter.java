/*
 * Pages a list of local image file paths in a ViewPager, one zoomable PinchImageView per page,
 * each loaded with Glide from a File. Every page image gets a transition name made from a shared
 * string resource plus sourcePos + position, so it matches the name of the photo the viewer was
 * opened from. When the pager makes a page primary, the adapter reloads that page's image and
 * hands its view to the shared-element enter callback, so the callback follows the current page.
 * Taps on a page image go to an optional listener with the page position.
 */
package com.prinero.single_coach_module.ui.main.mine.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.widget.PinchImageView;

import java.io.File;
import java.util.List;

/**
 * @描述 浏览大图
 */
public class DetailViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "DetailViewPagerAdapter";
    private final LayoutInflater layoutInflater;
    private final List<String> allPhotos;
    /**
     * Glide loads scale the image to fit inside the view, and show the placeholder mipmap both
     * while loading and when a load fails.
     */
    private RequestOptions requestOpt = new RequestOptions()
            .centerInside()
            .placeholder(R.mipmap.placeholder)
            .error(R.mipmap.placeholder);
    private final int photoWidth;

    private final Activity host;
    private DetailSharedElementEnterCallback sharedElementCallback;
    /**
     * Offset added to each page position in transition names: with sourcePos 5, page 2 gets the
     * prefix followed by "7".
     */
    private int sourcePos;
    private DetailPagerListener listener;

    public DetailViewPagerAdapter(Activity host, List<String> allPhotos,
                                  DetailSharedElementEnterCallback sharedElementCallback,
                                  int sourcePos) {
        this.layoutInflater = LayoutInflater.from(host);
        this.allPhotos = allPhotos;
        this.photoWidth = host.getResources().getDisplayMetrics().widthPixels;
        this.host = host;
        this.sharedElementCallback = sharedElementCallback;
        this.sourcePos = sourcePos;
    }

    @Override
    public int getCount() {
        return allPhotos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_album_detail, container, false);
        final PinchImageView piv = view.findViewById(R.id.photo);
        // The name must equal the one set on the source photo for the shared-element transition to
        // pair the two views.
        piv.setTransitionName(host.getString(R.string.transition_photo) + (sourcePos + position));

        String path = allPhotos.get(position);

        Glide.with(host)
                .load(new File(path))
                .apply(requestOpt)
                .into(piv);


        // The page must be added to the container here. The returned view is also the key that
        // isViewFromObject compares by identity.
        container.addView(view);

        piv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null until setListener is called, and taps are ignored until
                // then.
                if (listener != null) {
                    listener.itemClick(piv, position);
                }
            }
        });

        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem for this position.
        View view = (View) object;
        String path = allPhotos.get(position);

        PinchImageView pinchImageView = view.findViewById(R.id.photo);
        Glide.with(host)
                .load(new File(path))
                .apply(requestOpt)
                .into(pinchImageView);

        // Updated on every primary-page change, so the callback always holds the image of the page
        // now shown.
        sharedElementCallback.setImageView(pinchImageView);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }

    public void setListener(DetailPagerListener listener) {
        this.listener = listener;
    }

    public interface DetailPagerListener {
        void itemClick(View view, int position);
    }
}
