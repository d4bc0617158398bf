/*
 * Hosts the main screen: a list of emoticon categories beside a content area showing one of three
 * fragments, plus a drawer with a help/share/feedback menu. onCreate fills categorys with two
 * fixed entries and starts the asset copy through FileUtil with handler. Message 1 then puts the
 * loaded categories in front, shows the category fragment with the first category, and message 2
 * adds one category by name. List clicks pick which fragment showFragment reveals, tracked in the
 * static current. categorys is shared with the adapter, the delete dialog and the collect methods,
 * and setCollect posts its list changes back to the main thread.
 */
package com.bralerix.baozou.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.LeftMenuAdapter;
import com.bralerix.baozou.adapter.ListViewAdapter;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.DialogUtil;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.util.ProfileUtil;
import com.bralerix.baozou.util.UmengUtils;
import com.bralerix.baozou.view.FragmentBest;
import com.bralerix.baozou.view.FragmentCategory;
import com.bralerix.baozou.view.FragmentMore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * onActivityResult compares the returned result code with this value, and only a match of 2014
     * can trigger the DIY refresh.
     */
    private static final int REQUESTCODE = 2014;
    /**左菜单列表*/
    private ListView leftMenu;
    /**主界面滑动菜单背景*/
    private LinearLayout menuLayout;
    /**菜单列表*/
    private ListView listView;
    /**
     * Gets categorys again through setData after each insert so the list redraws; setSelect marks
     * the highlighted row.
     */
    private ListViewAdapter adapter;
    /**主界面滑动菜单*/
    private DrawerLayout drawerLayout;
    /**左上角工具栏按钮*/
    private ImageButton optionsMenu;
    /**加载中进度条*/
    private ProgressBar progressBar;
    /**
     * Set only when message 1 is handled; itemListener and showFragment use it, so they rely on
     * that message having come first.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared holder for the transaction being built; every use begins a fresh one before changing
     * fragments.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentCategory categoryFragment;
    private FragmentMore moreFragment;
    private FragmentBest bestFragment;
    /**
     * The fragment now visible in fl_main; being static it is one slot for the class, not one per
     * instance, and showFragment hides it before revealing another.
     */
    private static Fragment current;
    /**左边栏目列表*/
    private ArrayList<CategoryModel> categorys;
    /**
     * Mirrors the drawer's open state as reported by drawerListener; it drives the toolbar toggle
     * and decides whether back goes to the exit logic.
     */
    private boolean drawerlayoutShow;
    /**两次返回键退出程序延时*/
    private final int EXIT_INTERVAL_TIME = 2000;
    /**上次按返回键时的毫秒数**/
    private long mExittime = 0;
    /**
     * The activity itself, kept as a Context for helpers and for the listeners declared as fields.
     */
    private Context mContext = this;


    /**
     * Uses progressBar, adapter and the fragments built in initView, so message 1 has to be
     * handled after initView has run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.GONE);
                    // Loaded categories go in at index 0, ahead of the two fixed entries from
                    // initData; three loaded ones give five rows with the fixed two last.
                    categorys.addAll(0, ProfileUtil.getCategoryModel(mContext));
                    adapter.setData(categorys);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_main, categoryFragment);
                    current = categoryFragment;
                    // commitAllowingStateLoss lets the commit go through even if the activity
                    // state was already saved, since the message can arrive at any time.
                    fragmentTransaction.commitAllowingStateLoss();
                    // Index 0 is the first loaded category; if the load returned none, it is the
                    // fixed 更多表情 entry, whose images are null.
                    categoryFragment.setImages(categorys.get(0).getImageModels(), ProfileUtil.getCategoryTag(categorys.get(0).getName()));
                    break;
                case 2:
                    // msg.obj carries a category name; its model is loaded from the profiles and
                    // inserted the same way addCategory does.
                    CategoryModel model = ProfileUtil.getCategoryModel(msg.obj.toString());
                    // New categories go in front of the last four entries, which stay at the tail;
                    // with 10 entries the new one lands at index 6. With fewer than four entries
                    // the index is negative and add throws.
                    categorys.add(categorys.size() - 4, model);
                    adapter.setData(categorys);
                    moreFragment.setMessage(categorys, handler, mContext);
                    break;
                default:
                    break;
            }
        };
    };

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles from the tracked drawerlayoutShow flag rather than asking the DrawerLayout
            // for its state.
            if (v == optionsMenu) {
                if (drawerlayoutShow) {
                    drawerLayout.closeDrawer(menuLayout);
                } else {
                    drawerLayout.openDrawer(menuLayout);
                }
            }
        }
    };

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragmentTransaction = fragmentManager.beginTransaction();
            adapter.setSelect(position);
            // Routing is by display name: the two fixed names open their own fragments, and any
            // other name is treated as an image category.
            String categoryName = categorys.get(position).getName();
            UmengUtils.complexStatistics(mContext, "category", categoryName);
            if(categoryName.equals("更多表情")){
                moreFragment.setMessage(categorys, handler, mContext);
                showFragment(moreFragment);
            }else if(categoryName.equals("最美应用")){
                showFragment(bestFragment);
            }else{
                    // One category fragment serves every image category; only its images and tag
                    // change, and it is shown again only when another fragment is current.
                    categoryFragment.setImages(categorys.get(position).getImageModels(), ProfileUtil.getCategoryTag(categoryName));
                    if(current!=categoryFragment){
                        showFragment(categoryFragment);
                    }
            }
        }
    };
    
    AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only entries before the last four can be deleted; long presses on the tail rows do
            // nothing.
            if (position < categorys.size() - 4) {
                deleteCategory(categorys.get(position).getName(), new DialogUtil.CallBack() {
                    @Override
                    public void execution() {
                        moreFragment.setMessage(categorys, handler, mContext);
                    }
                });
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int arg0) {
        }
        @Override
        public void onDrawerSlide(View arg0, float arg1) {
        }
        @Override
        public void onDrawerOpened(View arg0) {
            drawerlayoutShow = true;
        }
        @Override
        public void onDrawerClosed(View arg0) {
            drawerlayoutShow = false;
        }
    };

    private AdapterView.OnItemClickListener menuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent();
            // Positions follow the drawer menu rows: 0 opens help, 1 shares the recommend text
            // through any app taking plain text, 2 opens feedback, and other positions do nothing.
            switch (position) {
                case 0:
                    intent.setClass(mContext, HelpActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent recommendIntent = new Intent(Intent.ACTION_SEND);
                    recommendIntent.setType("text/plain");
                    recommendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_text));
                    startActivity(recommendIntent);
                    break;
                case 2:
                    intent.setClass(mContext, UserFeedbackActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
        MobclickAgent.updateOnlineConfig(mContext);
        setContentView(R.layout.activity_main);
        // initData must run before initView, because the adapter is built from categorys, which
        // initData creates.
        initData();
        initView();
    }

    private void initView() {
        optionsMenu = (ImageButton) findViewById(R.id.ib_title_left);
        listView = (ListView) findViewById(R.id.lv_tab);
        menuLayout = (LinearLayout) findViewById(R.id.ll_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_layout);
        leftMenu = (ListView) findViewById(R.id.lv_drawer_menu);
        progressBar = (ProgressBar) findViewById(R.id.pb_main);
        adapter = new ListViewAdapter(mContext, categorys);
        listView.setAdapter(adapter);
        leftMenu.setAdapter(new LeftMenuAdapter(mContext));
        categoryFragment = new FragmentCategory();
        moreFragment = new FragmentMore();
        bestFragment = new FragmentBest();
        adapter.setSelect(0);
        optionsMenu.setOnClickListener(listener);
        listView.setOnItemClickListener(itemListener);
        listView.setOnItemLongClickListener(longListener);
        drawerLayout.setDrawerListener(drawerListener);
        leftMenu.setOnItemClickListener(menuListener);
    }

    private void initData() {
        categorys = new ArrayList<CategoryModel>();
        // The copy reports back later through handler; the fixed entries added just below end up
        // behind the loaded categories that message 1 inserts at the front.
        FileUtil.copyAssets2SD(mContext, handler);
        CategoryModel more = new CategoryModel("更多表情", null);
        categorys.add(more);
        CategoryModel spread = new CategoryModel("最美应用", null);
        categorys.add(spread);
    }

    /**
     * Expects current to be set, which message 1 does. Fragment hide and show don't run lifecycle
     * callbacks, so onPause and onResume are called directly to tell the fragments they are hidden
     * or shown.
     */
    private void showFragment(Fragment fm){
        fragmentTransaction = fragmentManager.beginTransaction();
        // An added fragment is only swapped in when it isn't current; a new one is added to
        // fl_main. The old one is hidden, not removed, so it keeps its state.
        if (fm.isAdded()) {
            if (current != fm) {
                current.onPause();
                fragmentTransaction.hide(current);
                fm.onResume();
                fragmentTransaction.show(fm);
            }
        } else {
            current.onPause();
            fragmentTransaction.hide(current);
            fragmentTransaction.add(R.id.fl_main, fm);
            fm.onResume();
            fragmentTransaction.show(fm);
        }
        current = fm;
        // Plain commit, unlike the first load, throws if the activity state has already been
        // saved.
        fragmentTransaction.commit();
    }

    /**
     * Returns the live list, not a copy, so callers see and make changes in place.
     */
    public List<CategoryModel> getCategorys() {
        return categorys;
    }


    /**
     * Double back to exit: with the drawer closed, a back press shows a toast and stamps the time,
     * and a second within 2000 ms finishes. Presses at 10000 and 11500 ms finish (1500 ≤ 2000); at
     * 10000 and 12500 the second only toasts again. mExittime starts at 0, so the first press
     * always toasts.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEvent;
        if (!drawerlayoutShow) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (System.currentTimeMillis() - mExittime > EXIT_INTERVAL_TIME) {
                    Toast.makeText(getApplicationContext(), R.string.exit_remind_text, Toast.LENGTH_SHORT).show();
                    mExittime = System.currentTimeMillis();
                } else {
                    finish();
                }
                // The back key down is consumed in both cases; the matching key up still goes to
                // super.
                dispatchKeyEvent = true;
            } else {
                dispatchKeyEvent = super.dispatchKeyEvent(event);
            }
        } else {
            // With the drawer open, back is left to the normal dispatch.
            dispatchKeyEvent = super.dispatchKeyEvent(event);
        }
        return dispatchKeyEvent;
    }

    /**
     * 处理收藏功能
     */
    public void setCollect(final ImageModel image) {
        // Runs off the main thread. List changes are posted back to it, where adapters read them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Finds the list of the category named collect; if several match, the last wins,
                // and list stays null if none does.
                List<ImageModel> list = null;
                int i;
                for (i = 0; i < categorys.size(); i++) {
                    if ("collect".equals(categorys.get(i).getName())) {
                        list = categorys.get(i).getImageModels();
                    }
                }
                // Final copy so the posted runnables can reach the list.
                final List<ImageModel> collectList = list;
                //如果是取消收藏
                if (image.isCollect()) {
                    image.setCollect(false);
                    ProfileUtil.recallCollect2Profiles(mContext, image);
                    for (i = 0; i < list.size(); i++) {
                        final ImageModel imageModel = list.get(i);
                        // Collected entries are named category$imageName, so an image abc.bmp in
                        // diy matches diy$abc.bmp. Removal is posted to the main thread while the
                        // file is deleted here.
                        if ((image.getCategory() + "$" + image.getImageName()).equals(imageModel.getImageName())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    collectList.remove(imageModel);
                                }
                            });
                            FileUtil.deleteImageModel(imageModel);
                        }
                    }
                } else {
                    // Flagged before the duplicate check, so an image already in the list still
                    // ends up marked collected.
                    image.setCollect(true);
                    /**表示已经收藏过了，直接返回*/
                    if(list != null && list.size() > 0){
                        for (i = 0; i < list.size(); i++) {
                            ImageModel imageModel = list.get(i);
                            /**imageName的形式为diy$abc.bmp*/
                            String[] name = imageModel.getImageName().split("\\$");
                            if(name.length == 2 && image.getCategory().equals(name[0]) && image.getImageName().equals(name[1])){
                                return;
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Added at the front so the newest collect shows first; the file copy
                            // and profile write below run on this background thread.
                            collectList.add(0, new ImageModel(image.getCategory(), image.getCategory() + "$" + image.getImageName(), Constants.COLLECT_PATH,
                                true));
                        }
                    });
                    FileUtil.copy2Collect(image, mContext);
                    ProfileUtil.setCollect2Profiles(mContext, image);
                }
            }
        }).start();
    }
    
    /**
     * 删除收藏
     * @param image
     */
    public void deleteCollect(ImageModel image){
        // Undoes a collect from the collect list's side: image is a collected entry named
        // category$file, and the matching original in that category is unflagged and removed from
        // the profiles. Stops at the first match; a name without exactly one $ changes nothing.
        String category = image.getCategory();
        for (int i = 0; i < categorys.size(); i++){
            CategoryModel categoryModel = categorys.get(i);
            if(categoryModel.getName().equals(category)){
                List<ImageModel> imageModels = categoryModel.getImageModels();
                for (int j = 0; j < imageModels.size(); j++){
                    ImageModel imageModel = imageModels.get(j);
                    String[] name = image.getImageName().split("\\$");
                    if(name.length ==2 && name[1].equals(imageModel.getImageName()) ){
                        imageModel.setCollect(false);
                        ProfileUtil.recallCollect2Profiles(mContext, imageModel);
                        return;
                    }
                }
            }
        }        
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code equals REQUESTCODE; it then reads the boolean isSave from
        // the extras and reloads the DIY images when it is true.
        if (REQUESTCODE == resultCode) {
            boolean isSave = data.getExtras().getBoolean("isSave");
            if (isSave) {
                refreshDiy();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新DIY表情包
     */
    public void refreshDiy() {
        for (int i = 0; i < categorys.size(); i++) {
            CategoryModel categoryModel = categorys.get(i);
            if ("diy".equals(categoryModel.getName())) {
                // Swaps in freshly loaded images for each category named diy.
                categoryModel.setImageModels(ProfileUtil.getCategoryModel("diy").getImageModels());
            }
        }
    }

    public void deleteCategory(final String categoryName, final DialogUtil.CallBack callBack) {
        int i;
        // Searches only before the last four entries, so tail rows can't be deleted by name
        // either; no match shows nothing. The dialog gets the list, index, adapter and fragment,
        // and callBack is handed to it.
        for (i = 0; i < categorys.size() - 4; i++) {
            if (categorys.get(i).getName().equals(categoryName)) {
                DialogUtil.showDeleteDialog(mContext, categorys, i, adapter,categoryFragment,callBack);
                break;
            }
        }
    }

    /**
     * 添加指定目录下所有图片到分类中
     *
     * @param categoryName 分类名称
     */
    public void addCategory(String categoryName) {
        // Inserts before the last four tail entries, as message 2 does, then refreshes the list
        // view.
        categorys.add(categorys.size() - 4, ProfileUtil.getCategoryModel(categoryName));
        adapter.setData(categorys);
    }

}
