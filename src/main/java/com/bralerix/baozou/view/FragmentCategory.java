/*
 * Shows a list of ImageModel in a grid, with a large GIF preview of one chosen image and buttons
 * to edit, collect, send and, in management mode, select several images and delete them. The owner
 * supplies data through setImages together with a tag that decides which buttons appear. The grid
 * listener either moves the preview index number or toggles an entry in two selection lists kept
 * side by side. Every button acts on images.get(number), and delete also calls back into the host,
 * which must be a MainActivity. The images and both selection lists are kept in the instance-state
 * bundle and read back in onCreate.
 */
package com.bralerix.baozou.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.CategoryAdapter;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.ui.EditActivity;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.DialogUtil;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.util.ImageUtil;
import com.bralerix.baozou.util.UmengUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FragmentCategory extends Fragment {
    /**
     * Request code passed to startActivityForResult when the edit screen is opened.
     */
    private final static int REQUESTCODE = 2014;

    private Context mContext;
    private CategoryAdapter adapter;
    private GridView gif_gridview;
    private GifImageView gifImageView;
    private Button send;
    private Button management;
    private TextView managementCount;
    private ImageButton collect;
    private ImageButton delete;
    private ImageButton editor;
    private ArrayList<ImageModel> images;
    private Activity activity;
    private LinearLayout mainView;
    private RelativeLayout defaultView;
    private ImageView defaultImage;
    private TextView defaultText;
    /**
     * Index into images of the previewed image; every button in listener reads it, and setImages
     * and a confirmed delete reset it to 0.
     */
    private int number = 0;
    /**
     * Selected models and their grid positions, added and removed together by itemListener; the
     * adapter highlights by position, while delete works on the models.
     */
    private ArrayList<ImageModel> managementList = new ArrayList<ImageModel>();
    private ArrayList<Integer> managemenPositions = new ArrayList<Integer>();
    /**
     * True from a tap on management until a confirmed delete or the next setImages; while true,
     * grid taps change the selection instead of the preview.
     */
    private boolean isManagement = false;
    /**
     * CATEGORY_TAG shows collect and edit and hides management; any other value shows management.
     * setDefaultImage treats COLLECT_TAG and DIY_TAG differently.
     */
    private int tag;
    
    TranslateAnimation inAnimation;
    
    public void onAttach(Activity activity) {
        // The base context serves the adapter, statistics and toasts; the activity itself is kept
        // for dialogs and the cast to MainActivity.
        mContext = activity.getBaseContext();
        this.activity = activity;
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container,
                false);
        gif_gridview = (GridView) view.findViewById(R.id.gv_list);
        gifImageView = (GifImageView) view.findViewById(R.id.main_gifview);
        send = (Button) view.findViewById(R.id.bt_send);
        management = (Button) view.findViewById(R.id.bt_management);
        delete = (ImageButton) view.findViewById(R.id.ib_delete);
        editor = (ImageButton) view.findViewById(R.id.ib_editor);
        collect = (ImageButton) view.findViewById(R.id.ib_collect);
        mainView = (LinearLayout) view.findViewById(R.id.ll_main_view);
        defaultView = (RelativeLayout) view.findViewById(R.id.rl_default);
        defaultImage = (ImageView) view.findViewById(R.id.iv_default);
        defaultText = (TextView) view.findViewById(R.id.tv_default); 
        managementCount = (TextView) view.findViewById(R.id.tv_management_count);
        management.setOnClickListener(listener);
        collect.setOnClickListener(listener);
        editor.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        send.setOnClickListener(listener);
        // setImages skips the adapter while the grid does not exist yet, and onCreate may restore
        // images from state, so the adapter is built here for either case.
        if (images != null) {
            adapter = new CategoryAdapter(mContext, images);
            gif_gridview.setAdapter(adapter);
        }
        gif_gridview.setOnItemClickListener(itemListener);
        if (images != null && images.size() > 0)
            setImageForView(images.get(0));
        else {
            setDefaultImage();
        }
        return view;
    }

    /**
     * GridView的点击监听
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> praent, View view,
                int position, long id) {
            // In management mode a tap toggles the position: the loop removes it if found, else
            // appends it on the last pass. Example: with positions [2,5], tapping 5 matches at i=1
            // and leaves [2]; tapping 7 fails at i=0, reaches the last entry at i=1 and gives
            // [2,5,7].
            ImageModel image = images.get(position);
            if (isManagement == true) {
                if (managemenPositions.size() != 0) {
                    for (int i = 0; i < managemenPositions.size(); i++) {
                        if (managemenPositions.get(i) == position) {
                            managemenPositions.remove(i);
                            managementList.remove(image);
                            break;
                        }
                        else if(i == managemenPositions.size() - 1){
                            managemenPositions.add(position);
                            managementList.add(image);
                            break;
                        }
                    }
                } else {
                    managemenPositions.add(position);
                    managementList.add(image);
                }
                // The adapter redraws highlights from the position list, and the label shows
                // select_count, then the number of selected models, then options.
                adapter.setBackground(managemenPositions);
                managementCount.setText(new StringBuffer(getString(R.string.select_count))
			        .append(managementList.size()).append(getString(R.string.options)));
            } else {
                // Outside management mode a tap previews the image and records its index for the
                // buttons.
                number = position;
	            setImageForView(image);
            }
        }

    };
    
    /**
     * 监听对象
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button reads the previewed image first, so images must be non-empty whenever
            // any of them is tapped.
            final ImageModel image = images.get(number);
            // diy images are logged by category alone; others by category and image name joined
            // with a dash.
            final boolean isDiy = image.getCategory().equals("diy");
            final MainActivity main = (MainActivity) activity;
            if (v == editor) {
                if (isDiy) {
                    UmengUtils.complexStatistics(mContext, "edit",image.getCategory());
                } else {
                    UmengUtils.complexStatistics(mContext, "edit",image.getCategory() + "-" + image.getImageName());
                }
                Intent intent = new Intent();
                // The full path is the image directory joined to the file name with a slash.
                intent.putExtra("imagePath", image.getImagePath() + "/" + image.getImageName());
                intent.putExtra("categoryName", image.getCategory());
                intent.setClass(mContext, EditActivity.class);
                startActivityForResult(intent, REQUESTCODE);
            } else if (v == collect) {
                UmengUtils.complexStatistics(mContext, "collect",image.getCategory() + "-" + image.getImageName());
                main.setCollect(image);
                if (image.isCollect()) {                	
                    DialogUtil.showToast(mContext,
                            getString(R.string.cancel_collect_point));
                } else {
                    DialogUtil.showToast(mContext,
                            getString(R.string.collect_point));
                }
                // Re-rendering the image refreshes the collect icon from image.isCollect() after
                // main.setCollect has run.
                setImageForView(image);
                
            } else if (v == send) {
            	DialogUtil.showSendDialog(image, activity);
            } else if (v == delete) {
                // With nothing selected only a toast is shown; otherwise a confirmation dialog
                // names the count, and the callback below runs on confirmation.
                if (managementList.size() > 0) {
                	DialogUtil.showTextDialog(activity, getString(R.string.delete_message1) + managementList.size()+getString(R.string.delete_message2),
								new DialogUtil.CallBack() {
									
									@Override
									public void execution() {
										// Each selected model is removed from images by equals
										// before its files and collect entry are deleted.
										if (managementList.size() > 0) {
				                            for (int i = 0; i < managementList.size(); i++) {
				                                ImageModel imageModel = managementList
				                                        .get(i);
				                                images.remove(imageModel);
				                            }
				                            deleteImages(managementList, main);
				                        }
				                        // Leaves management mode, clears both selection lists,
				                        // then shows the first remaining image, which the buttons
				                        // now act on, or the default view.
				                        managementCount.setVisibility(View.GONE);
				                        delete.setVisibility(View.GONE);
				                        management.setVisibility(View.VISIBLE);
				                        isManagement = false;
				                        managementList.clear();
				                        managemenPositions.clear();
				                        number = 0;
				                        if (images != null && images.size() > 0) {
				                            adapter.setData(images);
				                            setImageForView(images.get(0));
				                        } else {
				                            setDefaultImage();
				                        }
				                       
									}
								});
                } else {
                    DialogUtil.showToast(mContext,
                            getString(R.string.please_select));
                }
                
            } else if (v == management) {
                // Enters selection mode: management swaps for delete, and the count label slides
                // up by 80 pixels over 1000 ms, starting at 0 selected.
                isManagement = true;
                management.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                inAnimation = new TranslateAnimation(0, 0, 80, 0);
                inAnimation.setDuration(1000);
                managementCount.setAnimation(inAnimation);
                managementCount.setVisibility(View.VISIBLE);
                managementCount.setText(new StringBuffer(getString(R.string.select_count)).append(0)
            			.append(getString(R.string.options)));
            }
        }
    };
    
    public List<ImageModel> getImages() {
        return images;
    }

    /**
     * Replaces the data and always drops selection mode and both selection lists. Views are only
     * touched once onCreateView has run; before that only the fields change.
     */
    public void setImages(ArrayList<ImageModel> images, int tag) {
    	this.tag = tag;
        this.images = images;
        isManagement = false;
        managementList.clear();
        managemenPositions.clear();
        if (this.images != null && gif_gridview != null) {
            if (adapter == null) {
                adapter = new CategoryAdapter(mContext, images);
                gif_gridview.setAdapter(adapter);
            } else {
                adapter.setData(images);
            }
            // An empty list shows the default view; otherwise delete is hidden, the main view
            // shown and the first image previewed.
            if(images == null || images.size() == 0){
            	setDefaultImage();            	
            }else {
            	delete.setVisibility(View.GONE);
            	mainView.setVisibility(View.VISIBLE);
            	defaultView.setVisibility(View.GONE);
                setImageForView(images.get(0));
            }
        }
        // The count label is hidden on every data change, matching the cleared selection.
        if(managementCount != null){
        	 managementCount.setVisibility(View.GONE);        	
        }
        if (editor != null && collect != null && delete != null) {
        	// With CATEGORY_TAG the first image is read, so the list must be non-empty here.
        	if (tag == Constants.CATEGORY_TAG) {
        		// This one category name keeps the edit button invisible for the whole list.
        		if(images.get(0).getCategory().equals("金馆长熊猫系列")){
            			editor.setVisibility(View.INVISIBLE);
            	}else {
            	        editor.setVisibility(View.VISIBLE);				
    			}
			    collect.setVisibility(View.VISIBLE);
			    management.setVisibility(View.GONE);
			    delete.setVisibility(View.GONE);
			}else {
				// Any tag other than CATEGORY_TAG offers management instead of edit and collect.
				management.setVisibility(View.VISIBLE);
			    editor.setVisibility(View.INVISIBLE);
			    collect.setVisibility(View.GONE);
			}
        }
        // The preview index returns to the first image, which setImageForView showed above.
        number = 0;
    }

    /**
     * Logs a preview event, shows the image and sets the collect icon. With CATEGORY_TAG the edit button
     * is hidden for names ending in gif and for the two listed categories.
     */
    public void setImageForView(ImageModel image) {
    	if(image.getCategory().equals("diy")){
    		UmengUtils.complexStatistics(mContext, "preview",image.getCategory());
    	}else {
			UmengUtils.complexStatistics(mContext, "preview",image.getCategory()+"-"+image.getImageName());    		
		}
        // ImageUtil builds the drawable for the model, and the GIF view shows it.
        gifImageView.setImageDrawable(ImageUtil.getDrawable(image));
        if (image.isCollect()) {
            collect.setImageResource(R.drawable.icon_collection_selected);
        } else {
            collect.setImageResource(R.drawable.icon_collection_normal);
        }
        // Outside CATEGORY_TAG the edit button keeps the visibility that setImages gave it.
        if(tag == Constants.CATEGORY_TAG){            	
            if (image.getImageName().endsWith("gif") || image.getCategory().equals("jinguanzhang")) {
        			editor.setVisibility(View.INVISIBLE);
            }else {
            	if(image.getCategory().equals("金馆长熊猫系列")){
        			editor.setVisibility(View.INVISIBLE);
            	}else {
					editor.setVisibility(View.VISIBLE);
    			}
    		}          	
        }
    }

    public void setDefaultImage(){
    	// DIY_TAG shows the diy hint image and text on white; COLLECT_TAG shows a bare background;
    	// other tags keep the default view's current contents.
    	if(tag == Constants.DIY_TAG){
    		defaultImage.setVisibility(View.VISIBLE);
    		defaultText.setVisibility(View.VISIBLE);
    		defaultView.setBackgroundColor(getResources().getColor(R.color.white));
    		defaultImage.setImageResource(R.drawable.help_04);
    		defaultText.setText(getString(R.string.diy_default_text));
    	}else if(tag == Constants.COLLECT_TAG){
    		defaultView.setBackgroundColor(getResources().getColor(R.color.main_background));
    		defaultImage.setVisibility(View.GONE);
    		defaultText.setVisibility(View.GONE);
    	}
        // For every tag the main view and count label are hidden and the default view shown.
        mainView.setVisibility(View.GONE);
        managementCount.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
    	
    }
    /**
     * Deletes each model's files through FileUtil; models outside the diy category are also
     * removed from the host's collect list.
     */
    public void deleteImages(List<ImageModel> list, MainActivity main) {
        for (int i = 0; i < list.size(); i++) {
            ImageModel model = list.get(i);
            if (model.getCategory().equals("diy"))
                FileUtil.deleteImageModel(model);
            else {
                FileUtil.deleteImageModel(model);
                main.deleteCollect(model);
            }
        }
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
    	// State is read back before super.onCreate, so onCreateView sees the restored images and
    	// selection.
    	if(savedInstanceState != null){
    		images = (ArrayList<ImageModel>)savedInstanceState.getSerializable("images");
    		managementList = (ArrayList<ImageModel>)savedInstanceState.getSerializable("managementList");
    		managemenPositions = (ArrayList<Integer>)savedInstanceState.getSerializable("managemenPositions");
    	}
    	super.onCreate(savedInstanceState);
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
    	// Both selection lists are saved along with the images, so a recreated fragment keeps
    	// which items were picked.
    	outState.putSerializable("images", images);
    	outState.putSerializable("managementList", managementList);
    	outState.putSerializable("managemenPositions", managemenPositions);
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // onPause hides the count label, so it is shown again with the current selection count
        // when resuming in management mode.
        if(isManagement == true){
        	managementCount.setVisibility(View.VISIBLE);
        	managementCount.setText(new StringBuffer(getString(R.string.select_count)).append(managementList.size())
        			.append(getString(R.string.options)));
        }
        super.onResume();
    }
    
    public void onPause() {
    	// Hidden on every pause; onResume shows it again only in management mode.
    	managementCount.setVisibility(View.GONE);
    	super.onPause();
    }
}
