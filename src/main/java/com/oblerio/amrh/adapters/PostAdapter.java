/*
 * Shows a flat list of posts, one row per PostItem, using the same row layout as the child rows of
 * the expandable news list. Each row shows the post's excerpt parsed as HTML. It also loads the
 * post's image with Picasso, or clears the image when the address is empty. Rows are recycled
 * through a holder in the view's tag. setPosts swaps the backing list without redrawing.
 */
package com.oblerio.amrh.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.model.PostItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<PostItem> posts;

    public PostAdapter(Context context, ArrayList<PostItem> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, in line with hasStableIds returning false, so after setPosts the same
        // id may name a different post.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * With a single view type, any recycled row can be rebound to any position.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Read straight from the list, so an empty view attached to the list shows when there are no
     * posts.
     */
    @Override
    public boolean isEmpty() {
        return posts.isEmpty();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PostViewHolder holder;

        if(view==null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against the parent without being attached, so the list's layout
            // parameters apply.
            view = inflater.inflate(R.layout.listitem_news_child,
                    viewGroup, false);

            holder = new PostViewHolder();
            holder.imageView = (ImageView) view
                    .findViewById(R.id.iv);
            holder.titleView = (TextView) view
                    .findViewById(R.id.lbl);
            // The font is set only at inflation, and recycled rows keep it.
            holder.titleView.setTypeface(AmrhApp.getInstance().getBodyFont());

            view.setTag(holder);
        } else
            holder = (PostViewHolder) view.getTag();

        // Reset on each bind because a recycled view moves between positions.
        holder.position = i;

        // The excerpt goes into titleView, and Html.fromHtml renders its markup.
        holder.titleView.setText(Html.fromHtml(posts.get(i).getExcerpt()));

        String imageUrl = posts.get(i).getImageUrl();
        // Only the empty string counts as no image. Any other value, null included, is handed to
        // Picasso.
        if("".equals(imageUrl)) {
            // A recycled row drops the image and any pending load of the post it showed before.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        } else {
            Picasso.with(context).load(imageUrl).into(holder.imageView);
        }


        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every row can be selected and clicked, and getItem returns the PostItem at that position.
     */
    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    public static class PostViewHolder {

        ImageView imageView;
        TextView titleView;
        public int position;

    }

    /**
     * This only replaces the reference, so notifyDataSetChanged must follow for the list to show
     * the new posts.
     */
    public void setPosts(ArrayList<PostItem> posts) {
        this.posts = posts;
    }
}
