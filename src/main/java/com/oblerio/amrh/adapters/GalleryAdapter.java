/*
 * Builds a grid of image thumbnails from a page's HTML. The three-argument constructor parses the
 * HTML once with Jsoup. For each matching element it keeps the full-size address in imageUrls and
 * its first child's src in thumbnailUrls, at the same index. getView loads the thumbnail for a
 * position with Picasso, and getImageUrls gives callers the full-size list. The one-argument
 * constructor leaves both lists empty, so the grid then shows nothing.
 */
package com.oblerio.amrh.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblerio.amrh.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GalleryAdapter extends BaseAdapter {


    private Context context;

    /**
     * The three-argument constructor calls this first and sets html and sourceUrl afterwards.
     */
    public GalleryAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    ArrayList<String> thumbnailUrls = new ArrayList<String>();
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    ArrayList<String> imageUrls = new ArrayList<String>();
    Resources resources;
    String html;
    String sourceUrl;

    public GalleryAdapter(Context context, String html, String sourceUrl) {
        this(context);
        this.html = html;
        this.sourceUrl = sourceUrl;
        parseHtml(html);

    }

    private void parseHtml(String html) {
        // Matches every div that has a size_data attribute, whatever its value.
        String imageDivSelector = "div[size_data]";
        Document doc = Jsoup.parse(html);

        Elements images = doc.select(imageDivSelector);
        for (int i = 0; i < images.size(); i++) {
            // Only divs whose class string ends in lg are kept. Both lists are added to in the
            // same step, so their indexes stay paired. child(0) throws if a matched div has no
            // child element.
            if (images.get(i).className().endsWith("lg")) {
                imageUrls.add(images.get(i).attr("data"));
                thumbnailUrls.add(images.get(i).child(0).attr("src"));
            }

        }

    }

    @Override
    public int getCount() {
        // The count comes from imageUrls alone, which holds only because parseHtml fills both
        // lists in pairs.
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        GalleryViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_gallery_item,
                    null, false);

            holder = new GalleryViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv);

            convertView.setTag(holder);
        } else
            holder = (GalleryViewHolder) convertView.getTag();





        // Reads thumbnailUrls at a position counted from imageUrls. Picasso's into drops any
        // pending request on a recycled view.
        Picasso.with(context).load(thumbnailUrls.get(position)).into(holder.imageView);

        return convertView;
    }

    static class GalleryViewHolder {



        ImageView imageView;

    }
}
