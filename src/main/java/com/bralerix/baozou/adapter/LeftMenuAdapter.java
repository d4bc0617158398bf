/*
 * Feeds the drawer's menu rows from the string array R.array.left_menu, which the constructor
 * reads once. getView fills one left_menu_item row per entry, and item ids are simply the
 * positions.
 */
package com.bralerix.baozou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.baozou.R;

/**
 * 左侧菜单：帮助、推荐、反馈
 */
public class LeftMenuAdapter extends BaseAdapter {

    private Context context;
    private String[] menus;

    public LeftMenuAdapter(Context context) {
        this.context = context;
        menus = context.getResources().getStringArray(R.array.left_menu);
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers none to reuse; a recycled row just gets its
        // text replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.left_menu_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_left_menu)).setText(menus[position]);
        return convertView;
    }
}
