/*
 * Lists downloadable emoticon packages, each row with an icon, a name and a button that deletes or
 * fetches the package depending on its download flag. Deleting goes through
 * MainActivity.deleteCategory and resets the button in its callback. Three package names are
 * copied from bundled assets via FileUtil. Any other package is confirmed in a dialog, downloaded
 * as a zip, unzipped into a folder named after it, recorded through ProfileUtil and passed to
 * MainActivity.addCategory. Progress appears in the row's text view only while that row still
 * shows the package.
 */
package com.bralerix.baozou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.MoreEmoticons;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.DialogUtil;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.util.ProfileUtil;
import com.bralerix.baozou.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 更多表情Adapter
 */
public class MoreAdapter extends BaseAdapter {

	private List<MoreEmoticons> categories;
	private Context context;
	private MainActivity activity;
	private FinalBitmap finalBitmap;
	private Handler handler;
	private FinalHttp finalHttp;

	public MoreAdapter(Context context, List<MoreEmoticons> categories,MainActivity activity,Handler handler) {
		this.context = context;
		this.categories = categories;
		this.activity = activity;
		this.handler = handler;
		this.finalBitmap = FinalBitmap.create(context);
		this.finalHttp = new FinalHttp();
	}
	
	public void setData(List<MoreEmoticons> categories){
		this.categories = categories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.more_listview_item,null);
			viewHolder = new ViewHolder();
			viewHolder.categoryName = (TextView) convertView.findViewById(R.id.tv_name_item_more);
			viewHolder.downloadCount = (TextView) convertView.findViewById(R.id.tv_schedule_item_more);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_listview_item_more);
			viewHolder.download = (ImageView) convertView.findViewById(R.id.iv_download_item_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MoreEmoticons emoticons = categories.get(position);
		// A row reused from another package drops that package's download state; the download
		// callbacks draw only while the row still shows their package.
		if (!emoticons.getPackageName().equals(viewHolder.packageName)) {
			viewHolder.download.setVisibility(View.VISIBLE);
			viewHolder.downloadCount.setVisibility(View.GONE);
		}
		// Stored after the comparison above so the next bind can tell whether the row changed
		// package. The download callbacks compare against it too.
		viewHolder.packageName = emoticons.getPackageName();
		finalBitmap.display(viewHolder.icon, emoticons.getIconUrl());
		viewHolder.categoryName.setText(emoticons.getPackageName());
		
		// The button icon follows the model flag, which both the delete callback and a finished
		// download update.
		if(emoticons.isDownload()){
			viewHolder.download.setImageResource(R.drawable.delete_selector);
		}else{
			viewHolder.download.setImageResource(R.drawable.download_selector);
		}
		final ViewHolder holder = viewHolder;
		// The package folder is created on bind if missing, so a download has a place to write
		// into.
		File file = new File(Constants.EXPRESSION_PACKAGE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		// Both paths come from the package name: a package named X gives X.zip and folder X inside
		// the package folder. isInsidePackageFolder checks both paths before any network download.
		final String zipPath = new StringBuffer(Constants.EXPRESSION_PACKAGE_PATH).append("/").append(emoticons.getPackageName()).append(".zip").toString();
		final String categoryPath = new StringBuffer(Constants.EXPRESSION_PACKAGE_PATH).append("/").append(emoticons.getPackageName()).toString();
		viewHolder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String categoryName = emoticons.getPackageName();
				// The flag is read at click time, not bind time, so a download that finished after
				// binding already counts as downloaded.
				if(emoticons.isDownload()){
					activity.deleteCategory(categoryName,new DialogUtil.CallBack() {
						@Override
						public void execution() {
							holder.download.setImageResource(R.drawable.download_selector);
							emoticons.setDownload(false);
						}
					});
				}else{
					handler.obtainMessage().what = 2;
					// These three packages are copied from bundled assets instead of the network,
					// with the handler passed to the copy routine.
					if(categoryName.equals("金馆长熊猫系列")){
						FileUtil.copyAssets2SD(context, handler, "金馆长熊猫系列");
					}else if(categoryName.equals("尼玛和尼美")){
						FileUtil.copyAssets2SD(context, handler, "尼玛和尼美");
					}else if(categoryName.equals("我听不见")){
						FileUtil.copyAssets2SD(context, handler, "我听不见");
					}else{
						// The download is dropped without notice unless both paths resolve inside
						// the package folder.
						if(!isInsidePackageFolder(zipPath) || !isInsidePackageFolder(categoryPath)){
							return;
						}
						// The dialog text is the package name and package size, joined by two
						// string resources.
						String data = new StringBuffer(emoticons.getPackageName()).append(context.getString(R.string.download_message1)).append(emoticons.getPackageSize()).append(context.getString(R.string.download_message2)).toString();
						DialogUtil.showTextDialog(context, data,new DialogUtil.CallBack() {
							@Override
							public void execution() {
								// The download starts only after the dialog's callback runs.
								finalHttp.download(emoticons.getPackageUrl(), zipPath, new AjaxCallBack<File>() {
									@Override
									public void onStart() {
										if (categoryName.equals(holder.packageName)) {
											holder.download.setVisibility(View.GONE);
											holder.downloadCount.setVisibility(View.VISIBLE);
											holder.downloadCount.setText(context.getString(R.string.download_wait));
										}
									}
									@Override
									public void onLoading(long count, long current) {
										if (categoryName.equals(holder.packageName)) {
											// Progress is current over total bytes; for example,
											// 256 of 1024 gives 0.25, shown as 25%.
											holder.downloadCount.setText(MoreAdapter.getPercentage((double) current / count));
										}
									}
									@Override
									public void onSuccess(File t) {
										if (categoryName.equals(holder.packageName)) {
											holder.downloadCount.setText(context.getString(R.string.decompression));
										}
										// The zip is unpacked before the profile is revised for
										// the package, and the zip file is deleted only after
										// unpacking.
										ZipUtil.unZipFiles(zipPath, categoryPath);
										ProfileUtil.reviseProfiles(context,emoticons.getPackageName());
										t.delete();
										if (categoryName.equals(holder.packageName)) {
											holder.downloadCount.setVisibility(View.GONE);
											holder.download.setVisibility(View.VISIBLE);
											holder.download.setImageResource(R.drawable.delete_selector);
										}
										DialogUtil.showToast(context, categoryName + context.getString(R.string.download_over));
										// The model flag and the activity are updated even if the
										// row now shows another package, so the next bind of this
										// package shows the delete button.
										emoticons.setDownload(true);
										activity.addCategory(categoryName);
									}
									@Override
									public void onFailure(Throwable t, String strMsg) {
										// The button comes back, so the row can download again.
										if (categoryName.equals(holder.packageName)) {
											holder.downloadCount.setVisibility(View.GONE);
											holder.download.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						});
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Resolves both paths to canonical form, which removes ".." parts, and accepts the target only
	 * when it lies under the package folder. Any error during resolution rejects it, and the
	 * folder path itself does not count as inside.
	 */
	private static boolean isInsidePackageFolder(String path) {
		try {
			String base = new File(Constants.EXPRESSION_PACKAGE_PATH).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling whose name merely starts with the folder's
			// name, such as "packs2" beside "packs", from passing the prefix test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	// 获取百分比
	public static String getPercentage(Double data) {

		// Formats a ratio as a whole-number percent with at most three integer digits: 0.256 gives
		// 26% and 1.0 gives 100%. The sign layout follows the default locale.
		NumberFormat num = NumberFormat.getPercentInstance();
		num.setMaximumIntegerDigits(3);
		num.setMaximumFractionDigits(0);
		return num.format(data);
	}

	private class ViewHolder {
		ImageView icon;
		ImageView download;
		TextView categoryName;
		TextView downloadCount;
		String packageName;
		
	}

}
