package com.oblerio.amrh.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblerio.amrh.R;
import com.squareup.picasso.Picasso;

/**
 * Swipeable full-size gallery with one page per URL.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    String[] imageUrls;

    public GalleryPagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every call. The field holds only the latest one.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gallery_viewer_pager_item, container,
                false);

        // Locate the ImageView in gallery_viewer_pager_item.xml
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);
        // Load the image at this position into the ImageView

        Picasso.with(context).load(imageUrls[position]).into(imageView);
        // Add gallery_viewer_pager_item.xml to ViewPager
        container.addView(itemView);

        // The page view serves as its own key for isViewFromObject and destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove gallery_viewer_pager_item.xml from ViewPager
        container.removeView((View) object);

    }
}
