/*
 * Feeds a ViewPager with image pages built on demand. Each page is a new center-cropped ImageView
 * that Picasso loads from a URL and that destroyItem removes again, so the page object and its
 * view are the same object.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.wellatec.ihome.mobile.release.R;

import java.util.List;

/**
 * Pages of the home banner: one image per URL, repeated so the ViewPager can loop (FnToolVideoLoop
 * starts in the middle, at size * 500 / 2).
 */
public class BannerAdapter extends PagerAdapter {
    private List<String> itemList;
    private Context context;

    public BannerAdapter(List<String> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 3 URLs give 1500 pages; an empty list gives 0 pages.
        return itemList.size() * 500;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The modulo maps any page back to a URL, e.g. position 1000 with 3 URLs loads
        // itemList.get(1); a failed load shows loading_pujen.
        Picasso.get().load(itemList.get(position % itemList.size())).error(R.drawable.loading_pujen).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
