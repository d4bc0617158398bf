/*
 * An overlay activity that shows a bottom bar of category tabs and, above it, a ViewPager of
 * thumbnails for the selected category. Tapping a tab replaces the adapter's data with that
 * category's images and moves the highlight. The fields currentImageLayout and currentImageview
 * hold the one highlighted tab between clicks. initView must run before initData, because initData
 * fills the views it finds. The activity finishes on pause, on any key event, on a touch on the
 * empty area, and on a close-system-dialogs broadcast that carries a reason.
 */
package com.bralerix.baozou.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.ThumbFragmentAdapter;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.util.PixelUtil;
import com.bralerix.baozou.util.ProfileUtil;
import com.bralerix.baozou.util.UmengUtils;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class WechatActivity extends FragmentActivity implements View.OnTouchListener{
    /**
     * Set to this in onCreate; the inner receiver and listeners use it as the Context and to call
     * finish.
     */
    private Activity instance;
    private LinearLayout weixin_listview_layout;
    private View empty_view;
    private ViewPager thumbViewPager;
    private ThumbFragmentAdapter fragmentAdapter;
    private List<CategoryModel> categoryModels;
    private PageIndicator mIndicator;
    /**
     * Pixel sizes of the tab icons, converted from 30 dp (unselected) and 40 dp (selected) in
     * initData.
     */
    private int image_small_size;
    private int image_big_size;
    private HomeKeyEventBroadCastReceiver keyEventBroadCastReceiver;
    /**
     * The tab that is highlighted now and its icon. They start as tab 0 and are swapped in
     * onClickListener.
     */
    private LinearLayout currentImageLayout;
    private View currentImageview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_layout);
        instance = this;
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        // The order matters: initData uses the views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // keyEventBroadCastReceiver was already created in initData during onCreate. Any
            // exception from registration is silently swallowed.
            registerReceiver(keyEventBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
        }
    }

    
    
    @Override
    protected void onPause() {
        super.onPause();
        // The screen does not outlive leaving the foreground: every pause closes it.
        finish();
    }

    private void initView() {
        weixin_listview_layout = (LinearLayout)findViewById(R.id.weixin_listview_layout);
        empty_view = findViewById(R.id.empty_view);
        thumbViewPager = (ViewPager)findViewById(R.id.thumb_viewpager);
        mIndicator = (PageIndicator)findViewById(R.id.indicator);
        // Touches on the area outside the panel go to onTouch, which closes the activity.
        empty_view.setOnTouchListener(this);
    }
    
    private void initData(){
        image_small_size = PixelUtil.dip2px(instance, 30);
        image_big_size = PixelUtil.dip2px(instance, 40);
        // The list must not be empty: get(0) below, and the tab loop in initButtomView, rely on at
        // least one category.
        categoryModels = ProfileUtil.getCategoryModel(instance);
        initButtomView(categoryModels);
        // The pager starts on category 0, which matches the tab that initButtomView highlights.
        List<ImageModel> imageModels = categoryModels.get(0).getImageModels();
        fragmentAdapter = new ThumbFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setData(imageModels);
        thumbViewPager.setAdapter(fragmentAdapter);
        mIndicator.setViewPager(thumbViewPager);
        keyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
    }
    
    /**
     * Adds one 60 dp wide tab per category to the bottom bar. The child index equals the category
     * index, and onClickListener depends on this. The last entry gets the collection icon, the one
     * before it the DIY icon, and the rest the first image of their category. Example: with 5
     * categories, indices 0–2 load images from disk, 3 is DIY and 4 is collection. With a single
     * category, index 0 is also size-1, so it gets the collection icon.
     */
    private void initButtomView(List<CategoryModel> categoryModels){
        List<ImageModel> imageModels=null;
        ImageModel imageModel = null;
        StringBuffer path=null;
        LinearLayout imageLayout=null;
        ImageView imageView=null;
        LinearLayout.LayoutParams imageParams=null;
        LinearLayout.LayoutParams layoutParams=null; 
        for (int i = 0; i < categoryModels.size(); i++) {
            imageLayout = new LinearLayout(instance);
             imageView = new ImageView(instance);
            if (i == categoryModels.size() -1) {
                imageView.setImageResource(R.drawable.tab_collection);
                imageView.setPadding(2, 2, 2, 2);
            } else if (i == categoryModels.size() - 2) {
                imageView.setImageResource(R.drawable.tab_diy);
                imageView.setPadding(0, 2, 0, 2);//设置内边距
            } else if(i<categoryModels.size() - 2){
                imageModels = categoryModels.get(i).getImageModels();
                // For an image-backed category, the image list must hold at least one entry, or
                // get(0) throws.
                imageModel = imageModels.get(0);
                // The file path is imagePath + "/" + imageName of the category's first image.
                path = new StringBuffer(imageModel.getImagePath()).append("/").append(imageModel.getImageName());
                imageView.setImageDrawable(Drawable.createFromPath(path.toString()));
            }
            // Alpha is on a 0–255 scale. Every tab starts dimmed at 150, and tab 0 is then raised
            // to 255.
            imageView.setAlpha(150);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (i == 0){
                imageView.setAlpha(255);
                imageParams = new LinearLayout.LayoutParams(
                        image_big_size, image_big_size);
                imageLayout.setBackgroundResource(R.drawable.weixin_tab_selected);
            }else{
                imageView.setAlpha(150);
                imageParams = new LinearLayout.LayoutParams(
                        image_small_size, image_small_size);
                imageLayout.setBackgroundResource(R.drawable.weixin_categorylistview_selector);
            }
            imageLayout.addView(imageView,imageParams);
            layoutParams = new LinearLayout.LayoutParams(
                    PixelUtil.dip2px(instance, 60), LinearLayout.LayoutParams.MATCH_PARENT);
            imageLayout.setGravity(Gravity.CENTER);
            imageLayout.setOnClickListener(onClickListener);
            weixin_listview_layout.addView(imageLayout,layoutParams);
            if(i==0){
                // Records tab 0 as the starting selection, so the first click has something to
                // reset.
                currentImageLayout=imageLayout;
                currentImageview=imageView;
            }
        }
    }
    

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which it registers for in onResume. It closes the
     * activity for any broadcast whose "reason" extra is non-null; it does not check which reason
     * it is.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    instance.finish();
                }
            }
        }
    }

    /**
     * A tap on the tab that is already selected does nothing. Otherwise the old tab is dimmed to
     * 150, shrunk to the small size and given the normal background. Then every child of the bar
     * is scanned, and the one identical to the tapped view is matched to its category by index.
     * Its images are loaded into the adapter, the pager goes back to page 0, and the new tab is
     * enlarged, made fully opaque and recorded as current.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            if(currentImageLayout==view){
                return;
            }
            ((ImageView) currentImageview).setAlpha(150);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    image_small_size, image_small_size);
            currentImageview.setLayoutParams(imgLayoutParams);
            currentImageLayout.setBackgroundResource(R.drawable.weixin_categorylistview_selector);
            LinearLayout imageLayout=null;
            View imageview=null;
            CategoryModel categoryModel=null;
            List<ImageModel> imageModels=null;
            for (int i = 0; i < categoryModels.size(); i++) {
                imageLayout = (LinearLayout)weixin_listview_layout.getChildAt(i);
                imageview = imageLayout.getChildAt(0);
                if(imageLayout==view){
                    categoryModel = categoryModels.get(i);
                    UmengUtils.clickCategory(instance, categoryModel.getName());
                    imageModels = categoryModel.getImageModels();
                    fragmentAdapter.setData(imageModels);
                    // The adapter and the indicator are both notified so the page count and the
                    // dots follow the new data.
                    fragmentAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataSetChanged();
                    thumbViewPager.setCurrentItem(0);
                    ((ImageView) imageview).setAlpha(255);
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                            image_big_size, image_big_size);
                    imageview.setLayoutParams(imageLayoutParams);
                    imageLayout.setBackgroundResource(R.drawable.weixin_tab_selected);
                    currentImageLayout=imageLayout;
                    currentImageview=imageview;
                }
            }
            
        }
    };
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == empty_view) {
            instance.finish();
            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        }
        // Returns false, so the touch is not consumed even when it closed the activity.
        return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        instance.finish();
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        return true;
        
    }
}
