/*
 * Supplies square menu cells to a list view, each showing the icon and label of a MorePageItem.
 * The cell size comes from the owning MorePageActivity. Views are recycled through a
 * MorePageViewHolder kept in each view's tag. Every bind stores the item's action on the holder
 * and attaches a new click listener to the icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

final class MorePageAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are cast to MorePageItem when read, so any other element type fails
     * at that cast.
     */
    private ArrayList items;
    final MorePageActivity activity;

    public MorePageAdapter(MorePageActivity morePageActivity, ArrayList array) {
        activity = morePageActivity;
        items = array;
    }

    private MorePageItem getItemAt(int index) {
        return (MorePageItem) items.get(index);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Only a newly inflated view gets its size, holder and icon layout set. A recycled view reuses
     * its tagged holder and only has its content rebound.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        MorePageViewHolder morePageViewHolder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.morepage_item_layout, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(activity.cellSize, activity.cellSize));
            morePageViewHolder = new MorePageViewHolder();
            morePageViewHolder.label = (TextView) convertView.findViewById(R.id.menu_icon_text);
            morePageViewHolder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            // The icon gets the cell size minus half of it, using integer division. For example, a
            // 200 px cell gives a 100 px icon, and a 201 px cell gives 201 - 100 = 101 px.
            int icon_size = activity.cellSize - activity.cellSize / 2;
            morePageViewHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(icon_size, icon_size));
            convertView.setTag(morePageViewHolder);
        } else {
            morePageViewHolder = (MorePageViewHolder) convertView.getTag();
        }
        morePageViewHolder.icon.setImageResource(getItemAt(position).iconResource);
        morePageViewHolder.label.setText(getItemAt(position).label);
        // The action is rebound on every call, so a recycled holder always carries the action of
        // the item now shown.
        morePageViewHolder.action = getItemAt(position).action;
        morePageViewHolder.icon.setOnClickListener(new MorePageItemClickListener(this));
        return convertView;
    }
}
