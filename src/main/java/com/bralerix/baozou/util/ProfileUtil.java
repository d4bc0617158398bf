/*
 * Keeps the profile file at Constants.PROFILES_PATH, a JSON array of packs, each with a name, an
 * isValid flag and a "collect" array of favourite image names, and combines it with the image
 * folders under Constants.EXPRESSION_PACKAGE_PATH. Each writer reads the whole file through
 * getProfile, changes the parsed array and writes it all back with FileUtil.string2File. Deleting
 * a pack only sets isValid to false. getCategoryModel(Context) lists the valid packs with their
 * jpg, png and gif files, flags favourites, and ends with "diy" and "collect" entries;
 * getCategoryModel(String) reads a single folder directly.
 */
package com.bralerix.baozou.util;

import android.content.Context;

import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情配置文件工具类
 * 存订阅表情
 *
 */


/**
 * profile structure example
 * [
 * {"name":"baozou_basic",
 * "isValid":true,
 * "collect":[
 * "baozou_basic$blm.jpg",
 * "baozou_basic$doge_meme.jpg"]},
 *
 * {"name":"face",
 * "isValid":true,
 * "collect":["baozou_basic$blm.jpg"]
 * }]
 */

public class ProfileUtil {

    /**
     * 设置和重刷配置文件，以处理后插入
     *
     * @param mContext
     * @param name     表情包名
     */
    public static void reviseProfiles(Context mContext, String name) {

        // getProfile creates an empty file when none exists, so the "" check lets a first run
        // start a new array instead of failing to parse.
        String profile = getProfile(mContext);
        JSONArray jsonArray = null;
        try {
            if ("".equals(profile)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(profile);
            }
            // 看看config中是否已经存在，存在置为true不存在新建之
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String keyName = jsonObject.getString("name");
                // For an existing entry only isValid is set back to true and its collect list is
                // kept, so favourites survive a delete followed by a re-add.
                if (name.equals(keyName)) {
                    jsonObject.put("isValid", true);
                    FileUtil.string2File(jsonArray.toString(), Constants.PROFILES_PATH);
                    // Writes and returns at once, so a name already present is never added twice.
                    return;
                }
            }

            JSONObject subObject = new JSONObject();
            subObject.put("name", name);
            subObject.put("isValid", true);
            subObject.put("collect", new JSONArray());
            // Appended at the end, so packs keep the order they were added in, which
            // getCategoryModel follows.
            jsonArray.put(jsonArray.length(), subObject);
            FileUtil.string2File(jsonArray.toString(), Constants.PROFILES_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取整个表情包
     *
     * @param mContext
     * @return
     */
    public static List<CategoryModel> getCategoryModel(Context mContext) {
        List<CategoryModel> mCategoryList = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            // An empty or malformed profile yields only "diy" and "collect", both with empty image
            // lists and without reading their folders.
            jsonArray = new JSONArray(getProfile(mContext));
        } catch (JSONException e) {
            mCategoryList.add(new CategoryModel("diy",new ArrayList<ImageModel>()));
            mCategoryList.add(new CategoryModel("collect",new ArrayList<ImageModel>()));
            return mCategoryList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop, so an entry missing name, collect or isValid is
            // skipped while the others still load.
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String category = jsonObject.getString("name");
                JSONArray imagesNames = jsonObject.getJSONArray("collect");

                boolean isValid = jsonObject.getBoolean("isValid");

                // skip deleted categories
                if (isValid) {
                    List<String> keyList = new ArrayList<String>();
                    for (int j = 0; j < imagesNames.length(); j++) {
                        keyList.add(imagesNames.getString(j));
                    }

                    // get current resource of images
                    File file = new File(Constants.EXPRESSION_PACKAGE_PATH + "/" + category);

                    // A valid pack whose folder is missing or empty is left out; a folder holding
                    // only non-image files still yields a pack with an empty list.
                    if (file.exists()) {
                        String[] imageNames = file.list();
                        ArrayList<ImageModel> imageList = new ArrayList<ImageModel>();
                        if (imageNames != null && imageNames.length > 0) {
                            for (int j = 0; j < imageNames.length; j++) {
                                // Case-sensitive suffix match on the file name, so "a.jpeg" or
                                // "A.PNG" is ignored.
                                if (imageNames[j].endsWith("jpg") || imageNames[j].endsWith("png") || imageNames[j].endsWith("gif")) {

                                    ImageModel image = new ImageModel(category, imageNames[j], Constants.EXPRESSION_PACKAGE_PATH + "/" + category);

                                    // Favourites are matched by exact file name; a listed name
                                    // with no file on disk is simply ignored.
                                    if (keyList.contains(imageNames[j])) {
                                        image.setCollect(true);
                                    }

                                    imageList.add(image);
                                }
                            }


                            CategoryModel mCategory = new CategoryModel(category, imageList);
                            mCategoryList.add(mCategory);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mCategoryList.add(getCategoryModel("diy"));
        mCategoryList.add(getCategoryModel("collect"));
        return mCategoryList;

    }

    /**
     * Reads one folder without consulting the profile and includes every file whatever its suffix;
     * a missing folder is created and an empty pack is returned.
     */
    public static CategoryModel getCategoryModel(String category) {

        File file = new File(Constants.EXPRESSION_PACKAGE_PATH + "/" + category);

        ArrayList<ImageModel> imageList = new ArrayList<ImageModel>();
        if (file.exists()) {
            String[] imageNames = file.list();
            if (imageNames != null && imageNames.length > 0) {
                for (int j = 0; j < imageNames.length; j++) {
                    String realCategory = category;
                    if(realCategory.equals("collect")){
                        String[] name = imageNames[j].split("\\$");
                        if(name.length==2){
                            realCategory= name[0];
                        }
                    }
                    ImageModel image = new ImageModel(realCategory, imageNames[j], Constants.EXPRESSION_PACKAGE_PATH + "/" + category);
                    imageList.add(image);
                }
            }
        }else {
            file.mkdirs();
        }

        // Only these two packs are reversed from the order file.list() returned.
        if(category.equals("diy")||category.equals("collect")){
            //倒序
            Collections.reverse(imageList);
        }

        return new CategoryModel(category, imageList);
    }

    /**
     * 设置配置文件里的收藏
     *
     * @param mContext
     * @param image    收藏的图片
     */
    public static void setCollect2Profiles(Context mContext, ImageModel image) {
        // Adds the image name to the collect array of each entry whose name equals the image's
        // category; if none matches, the file is rewritten unchanged, and a malformed profile
        // leads to no write.
        String profile = getProfile(mContext);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(profile);
            String imageType = image.getCategory();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String keyName = jsonObject.getString("name");
                if (imageType.equals(keyName)) {
                    JSONArray jsonKeys = jsonObject.getJSONArray("collect");
                    // No duplicate check, so favouriting twice stores the name twice;
                    // recallCollect2Profiles removes every copy.
                    jsonKeys.put(jsonKeys.length(), image.getImageName());
                }
            }

            FileUtil.string2File(jsonArray.toString(), Constants.PROFILES_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 从配置文件里移除收藏
     *
     * @param mContext
     * @param image    取消收藏的图片
     */
    public static void recallCollect2Profiles(Context mContext, ImageModel image) {
        String profile = getProfile(mContext);
        JSONArray jsonArray = null;
        List<String> listKeys = new ArrayList<String>();
        List<String> imgKeys = new ArrayList<String>();
        String imageType = image.getCategory();

        try {

            jsonArray = new JSONArray(profile);
        } catch (JSONException e) {
            // An empty or malformed profile holds nothing to remove; the file is left unchanged.
            e.printStackTrace();
            return;
        }

        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                // Each entry is kept as its own JSON text, so the entry rebuilt below can be
                // swapped in by index and the whole list parsed again.
                listKeys.add(jsonArray.get(j).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
        for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String keyName = jsonObject.getString("name");
                boolean isValid = jsonObject.getBoolean("isValid");

                if (imageType.equals(keyName)) {
                    JSONArray jsonKeys = jsonObject.getJSONArray("collect");

                    if (jsonKeys != null) {
                        for (int j = 0; j < jsonKeys.length(); j++) {
                            imgKeys.add(jsonKeys.getString(j));
                        }
                    }

                    for (int k = 0; k < imgKeys.size(); k++) {
                        if (image.getImageName().equals(imgKeys.get(k))) {
                            // k-- keeps the index on the element that slid down, so repeats are
                            // all removed; removing "a" from ["a","a","b"] leaves ["b"].
                            imgKeys.remove(k--);
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    // Only isValid, collect and name are written back; any other key on that entry
                    // is dropped.
                    sb.append("{\"isValid\":" + isValid + ",\"collect\":");
                    // The names and the category are quoted as JSON strings. The whole array is then
                    // re-parsed from text.
                    sb.append(new JSONArray(imgKeys).toString()).append(",\"name\":" + JSONObject.quote(keyName) + "}");

                    listKeys.remove(i);
                    listKeys.add(i, sb.toString());
                    // List.toString gives "[e1, e2]", which parses as JSON because each element is
                    // already JSON text.
                    jsonArray = new JSONArray(listKeys.toString());
                    // Only the first entry with this name is rebuilt.
                    break;
                }
            }


            // Written even when no entry matched, in which case the content is rewritten with the
            // same entries.
            FileUtil.string2File(jsonArray.toString(), Constants.PROFILES_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除表情包（在配置文件中标记为无效）
     *
     * @param mContext
     * @param category 表情包名
     */
    public static void deleteCategory(Context mContext, String category) {
        String profile = getProfile(mContext);
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(profile);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A malformed profile returns without writing anything.
            return;
        }

        try {
            // 将对应表情包置为无效
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String keyName = jsonObject.getString("name");

                // The value is unused, but a missing or non-boolean isValid on any entry throws,
                // which ends the loop and skips the write for the whole file.
                jsonObject.getBoolean("isValid");

                if (category.equals(keyName)) {
                    // Only the flag changes; the collect list and the image files stay in place.
                    jsonObject.put("isValid", false);
                }
            }
            FileUtil.string2File(jsonArray.toString(), Constants.PROFILES_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file first when none exists; a failed create is only printed before the
     * read.
     */
    public static String getProfile(Context mContext) {
        File profile = new File(Constants.PROFILES_PATH);
        if (!profile.exists()) {
            try {
                profile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FileUtil.file2String(profile);
    }


    /**
     * use category name to get enum tag
     * to find this category is builtin category or other ...
     *
     * @param categoryName name of category
     * @return COLLECT_TAG for collect, CATEGORY_TAG for builtIn, DIY_TAG for diy
     */
    public static int getCategoryTag(String categoryName) {
        // Any name other than "collect" or "diy" gives CATEGORY_TAG, so 0 is never returned.
        int categoryTag = 0;

        // Exact, case-sensitive match, so "Collect" gives CATEGORY_TAG.
        if (categoryName.equals("collect")) {
            categoryTag = Constants.COLLECT_TAG;
        } else if (categoryName.equals("diy")) {
            categoryTag = Constants.DIY_TAG;
        } else {
            categoryTag = Constants.CATEGORY_TAG;
        }

        return categoryTag;
    }
}
