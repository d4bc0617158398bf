/*
 * Binds a list of ApplyModel items to rows that each show an icon, a name and a description. Every
 * icon is loaded from its URL through one FinalBitmap created with the adapter. Each row is
 * inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.bralerix.baozou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.ApplyModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Applyadapter extends BaseAdapter {

    private Context context;
    private List<ApplyModel> applies;
    private FinalBitmap finalBitmap;

    public Applyadapter(List<ApplyModel> applies, Context context) {
        this.applies = applies;
        this.context = context;
        // Created once here and shared by every getView call, rather than built per row.
        finalBitmap = FinalBitmap.create(context);
    }

    public int getCount() {
        return applies.size();
    }

    public Object getItem(int position) {
        return applies.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A null convertView means no row is available for reuse, so the child views are looked up
        // once and stored in the tag. Later calls can then skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.apply_item_layout, null);
            viewHolder.apply_icon = (ImageView) convertView.findViewById(R.id.apply_icon);
            viewHolder.apply_name = (TextView) convertView.findViewById(R.id.apply_name);
            viewHolder.apply_desc = (TextView) convertView.findViewById(R.id.apply_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while filling the row is swallowed, so a reused row is returned still
        // showing whatever it last held.
        try {
            ApplyModel model = applies.get(position);
            finalBitmap.display(viewHolder.apply_icon, model.getIconUrl());
            viewHolder.apply_name.setText(model.getApplyName());
            viewHolder.apply_desc.setText(model.getApplyDesc());
        } catch (Exception e) {

        }
        return convertView;
    }

    private class ViewHolder {
        ImageView apply_icon;
        TextView apply_name;
        TextView apply_desc;
    }

}
