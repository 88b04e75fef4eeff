/*
 * Supplies the rows of a navigation menu list from a list of NavItem, with a header row first and
 * menu rows after it. When no row is recycled, getView inflates the layout for the position's view
 * type, then fills it: type 0 gets a NavItemViewHolder bound to its item, and type 3 shows the
 * item title. getViewTypeCount reports four types, one for each layout getView can inflate.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.NavItem;

import java.util.List;

import xmw.app.playerxtreme.R;

//Nav Menu Adapter
public final class NavigationAdapter extends ArrayAdapter implements View.OnClickListener {


    //List of nav items
    List<NavItem> navItems = null;
    //Context instance
    private Context context = null;
    //LayoutInflater to provide views
    private LayoutInflater inflater = null;
    //Selected item position
    private int selectedPosition = 0;


    public NavigationAdapter(Context ctx, List<NavItem> items) {
        // The same list is given to ArrayAdapter and kept in navItems, so getCount and getView
        // read the caller's list directly.
        super(ctx, R.layout.layout_nav_menu_item, items);
        context = ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        navItems = items;
    }


    @Override
    public final int getCount() {
        // A null list gives zero rows.
        return navItems != null ? navItems.size() : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        //Provide/Render View
        if (convertView == null) {
            // A new row is inflated for its type. A recycled convertView is reused as it is, which
            // relies on the list handing back only rows of the same view type.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.layout_nav_menu_item, null);
            } else if (getItemViewType(position) == 2) {
                convertView = inflater.inflate(R.layout.layout_menu_list_footer, null);
            } else if (getItemViewType(position) == 3) {
                convertView = inflater.inflate(R.layout.layout_nav_item_header, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_navigation_seprator, null);
            }
        }

        final View view = convertView;

        //Render options
        if (getItemViewType(position) == 0) {
            // A new NavItemViewHolder is created on every call instead of being stored in the
            // view. The row background is reset to transparent.
            NavItemViewHolder itemHolder
                    = new NavItemViewHolder(convertView);
            itemHolder.bind(navItems.get(position));
            view.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.transparent));
        } else if (getItemViewType(position) == 2 || getItemViewType(position) == 1) {
            // Footer and separator rows are disabled and lose any click listener, so they cannot
            // be chosen.
            view.setEnabled(false);
            view.setOnClickListener(null);
            view.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.transparent));
        } else if (getItemViewType(position) == 3) {
            TextView label = (TextView) convertView.findViewById(R.id.tv_title);
            label.setText(navItems.get(position).getTitle());
        }
        return view;
    }

    //Nav Item viewholder
    private final class NavItemViewHolder {

        //Nav item label
        private TextView title = null;
        //Nav item icon
        private ImageView icon = null;

        public NavItemViewHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.tv_title);
            this.icon = (ImageView) v.findViewById(R.id.iv_icon);
        }

        public final void bind(NavItem obj) {
            this.title.setText(obj.getTitle());
            // An iconRes of -1 means no icon, so a reused row shows none.
            if (obj.getIconRes() != -1) {
                this.icon.setImageResource(obj.getIconRes());
            } else {
                this.icon.setImageDrawable(null);
            }
            // The title color is set on every bind, so recycled rows all share the same text
            // color.
            this.title
                    .setTextColor(Color.parseColor("#3a3a3a"));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header (type 3). Every other position is a menu item (type 0), so
        // position 2 gives 0.
        if (position == 0)
            return 3;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
