/*
 * Shows a grid of images read from local files and marks the selected ones. Each cell's frame
 * background shows whether its position is in a list of selected positions. setData replaces the
 * images and clears the selection, and setBackground replaces only the selection; both trigger a
 * redraw. getView decodes the image file again on every call, from its folder plus its name.
 */
package com.bralerix.baozou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.ImageModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<ImageModel> imageModels;
	private Context context;
	private List<Integer> positions;

	public CategoryAdapter(Context context, List<ImageModel> imageModels) {
		this.context = context;
		this.imageModels = imageModels;
	}
	
	public void setData(List<ImageModel> imageModels){
		// The selection holds positions in the old list, so it is dropped whenever the list
		// changes.
		positions = null;
		this.imageModels = imageModels;
		notifyDataSetChanged();
	}
	
	public void setBackground(List<Integer> positions){
		this.positions = positions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageModels.size();
	}

	@Override
	public Object getItem(int position) {
		return imageModels.get(position);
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
			convertView = View.inflate(context, R.layout.gridview_item_layout,null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_item);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_grid_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions are matched by value. With positions [2, 5], position 5 gets the selected
		// frame, while position 3 reaches the last entry without a match and gets the normal
		// selector.
		if(positions != null && positions.size() >0){
			for (int i = 0; i < positions.size(); i++) {
				if(positions.get(i) == position){
					viewHolder.relativeLayout.setBackgroundResource(R.drawable.bg_photo_selected_02);
					break;
				}else if(i == positions.size() -1){
					viewHolder.relativeLayout.setBackgroundResource(R.drawable.image_selector);
					break;
				}
			}
		}else{
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.image_selector);
		}
		
		// Clears any background left on the row view itself, so that only the inner frame shows
		// selection.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		
		ImageModel imageModel = imageModels.get(position);
		try {
			StringBuffer sb = new StringBuffer();
			// The path is the image's folder and its name joined with a slash, with no check for a
			// trailing slash already on the folder.
			sb.append(imageModel.getImagePath()).append("/").append(imageModel.getImageName());
			FileInputStream fis = new FileInputStream(sb.toString());
			viewHolder.imageView.setBackgroundDrawable(Drawable.createFromStream(fis, null));
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		RelativeLayout relativeLayout;
	}

}
