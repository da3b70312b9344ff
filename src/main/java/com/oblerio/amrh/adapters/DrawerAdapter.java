/*
 * Fills a navigation drawer list with one row per title in an array. Rows are inflated once and
 * then recycled through a holder stored in the view's tag. Each bind resets the icon visibility,
 * background and image by position, so a recycled row never keeps the look of another position.
 * Positions 0 to 4 get fixed icons, and only position 0 gets its own background. Later positions
 * show no icon, and every label uses the application's heading font.
 */
package com.oblerio.amrh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;

public class DrawerAdapter extends ArrayAdapter<String>{

    String[] titles;
    Context context;

    /**
     * The same array goes to ArrayAdapter, which takes the row count from it, and is kept here so
     * getView can read the labels.
     */
    public DrawerAdapter(Context context, String[] titles) {
        super(context, R.layout.drawer_list_item_home, titles);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        DrawerViewHolder holder;

        // Inflation and the three findViewById lookups happen only for a fresh row. A recycled row
        // hands back its holder through the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, so layout parameters on the row's root are not applied at
            // inflate time.
            convertView = inflater.inflate(R.layout.drawer_list_item_home,
                    null, false);

            holder = new DrawerViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv);
            holder.label = (TextView) convertView
                    .findViewById(android.R.id.text1);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll);

            convertView.setTag(holder);
        } else
            holder = (DrawerViewHolder) convertView.getTag();

        // Every branch sets visibility as well as background and image, because a recycled row may
        // come from a position past 4 where the icon was hidden.
        if (position == 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_home);
            holder.icon.setImageResource(R.drawable.ic_home_white_36dp);

        } else if (position == 1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_main);
            holder.icon.setImageResource(R.drawable.ic_public_white_36dp);
        }
        else if (position == 2) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_main);
            holder.icon.setImageResource(R.drawable.ic_info_white_36dp);
        }
        else if (position == 3) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_main);
            holder.icon.setImageResource(R.drawable.ic_event_white_36dp);
        }
        else if (position == 4) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_main);
            holder.icon.setImageResource(R.drawable.ic_photo_album_white_36dp);
        }
        else {
            // Positions 5 and up get the same background as positions 1 to 4, but the icon is
            // removed from layout.
            holder.container.setBackgroundResource(R.drawable.selector_nav_drawer_main);
            holder.icon.setVisibility(View.GONE);
        }

        // Indexing titles by position stays in range because the row count comes from this same
        // array.
        holder.label.setText(titles[position]);
        // AmrhApp loads this font in its onCreate, which runs before any activity can build the
        // drawer.
        holder.label.setTypeface(AmrhApp.getInstance().getHeadingFont());

        return  convertView;
    }

    /**
     * Caches the views found at inflation, so rebinding a recycled row needs no new lookups.
     */
    static class DrawerViewHolder {

        ImageView icon;
        TextView label;
        LinearLayout container;
    }

}
