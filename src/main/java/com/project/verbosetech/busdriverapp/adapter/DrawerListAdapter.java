/*
 * Feeds the navigation drawer's ListView from a list of NavItem rows. The count and items come
 * straight from that list, and each row's id is its position. getView fills the drawer_item
 * layout's title, subtitle and icon from the item at that position.
 */
package com.project.verbosetech.busdriverapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.model.NavItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: an icon, a title and a subtitle each.
 */
public class DrawerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied. getCount and getView read it on every call, so edits the
     * owner makes to this list change what the drawer shows.
     */
    private ArrayList<NavItem> navItems;

    public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id; for example, the third row has id 2. MainActivityTest
        // clicks items passing the same value for both.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is offered and otherwise inflates drawer_item without
        // attaching it, since the ListView attaches the returned view itself. A reused row still
        // holds the previous item's content, so all three views are set every time.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        NavItem navItem = navItems.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(navItem.getTitle());
        ((TextView) view.findViewById(R.id.subTitle)).setText(navItem.getSubtitle());
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(navItem.getIcon());
        return view;
    }
}
