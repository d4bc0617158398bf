/*
 * Draws a strip of category tabs and highlights the tab at the position given to setSelect. Four
 * fixed names map to built-in icons with 10-pixel padding. Any other category shows the drawable
 * of its first image, built by ImageUtil. The selected tab is larger, fully opaque and on a
 * selected background, while the others use the normal size at partial opacity.
 */
package com.bralerix.baozou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.util.ImageUtil;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private List<CategoryModel> categorys;
	private Context context;
	private int normalSize,pressedSize;
	/**
	 * Index of the highlighted tab. It starts at 0, so the first tab counts as selected until
	 * setSelect is called.
	 */
	private int curent;

	public ListViewAdapter(Context context, List<CategoryModel> categorys) {
		this.context = context;
		this.categorys = categorys;
		// Both sizes are read from dimension resources in pixels and truncated to int. They are
		// used as the width and height of the square icon.
		normalSize = (int) context.getResources().getDimension(R.dimen.tab_normal);
		pressedSize = (int) context.getResources().getDimension(R.dimen.tab_pressed);
	}
	
	public void setSelect(int curent){
		this.curent = curent;
		notifyDataSetChanged();
	}
	
	public void setData(List<CategoryModel> categorys){
		this.categorys = categorys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.tab_listview_item,null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_tab_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String categoryName = categorys.get(position).getName();
		if(categoryName.equals("最美应用")){
			viewHolder.image.setImageResource(R.drawable.tab_beautiful_applications);
			viewHolder.image.setPadding(10, 10, 10, 10);
		}else if(categoryName.equals("更多表情")){
			viewHolder.image.setImageResource(R.drawable.tab_more);
			viewHolder.image.setPadding(10, 10, 10, 10);
		}else if(categoryName.equals("collect")){
			viewHolder.image.setImageResource(R.drawable.tab_collection);
			viewHolder.image.setPadding(10, 10, 10, 10);
		}else if(categoryName.equals("diy")){
			viewHolder.image.setImageResource(R.drawable.tab_diy);
			viewHolder.image.setPadding(0, 0, 0, 0);
		}else{
			// A category that matches no fixed name must hold at least one image, because its
			// first image supplies the tab icon.
			viewHolder.image.setPadding(0, 0, 0, 0);
			Drawable drawable = ImageUtil.getDrawable(categorys.get(position).getImageModels().get(0));
			viewHolder.image.setImageDrawable(drawable);
		}
		// Both branches set the background, the size and the alpha, so a reused row never keeps
		// the look of the position it showed before. An alpha of 255 is fully opaque; 120 leaves
		// unselected icons at just under half opacity.
		if(position == curent){
			convertView.setBackgroundResource(R.drawable.tab_selected);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pressedSize, pressedSize);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.image.setAlpha(255);
			viewHolder.image.setLayoutParams(layoutParams);
		}else{
			convertView.setBackgroundResource(R.drawable.listview_selector);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(normalSize, normalSize);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.image.setAlpha(120);
			viewHolder.image.setLayoutParams(layoutParams);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
	}

}
