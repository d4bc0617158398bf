/*
 * Turns JSON text into model lists. parseApplyData reads a JSON array of app entries into
 * ApplyModel objects and leaves out this app's own package. getMoreEmoticons reads Umeng online
 * config parameters MoreEmoticons_1 to MoreEmoticons_10, each a JSON array of packs, and marks a
 * pack as downloaded when a category with the same name exists. JSON errors are printed and only
 * the faulty input is skipped.
 */
package com.bralerix.baozou.util;

import android.content.Context;

import com.bralerix.baozou.bean.ApplyModel;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.MoreEmoticons;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 解析推荐应用列表，跳过本应用自身
     * @param applyInfos
     */
    public static List<ApplyModel> parseApplyData(String applyInfos,Context mContext) {
        JSONArray jsonArray = null;
        List<ApplyModel> mList = new ArrayList<ApplyModel>();
        try {
            // Malformed text leaves jsonArray null, and the method returns an empty list.
            jsonArray = new JSONArray(applyInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray!=null){
            for (int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject;
                try {
                    // An entry missing any field throws and is skipped on its own; the entries
                    // after it still parse.
                    jsonObject = jsonArray.getJSONObject(i);
                    ApplyModel applyModel = new ApplyModel() ;
                    applyModel.setApplyName(jsonObject.getString("softName"));
                    String applyPkg = jsonObject.getString("packageName");
                    // Checked before the other fields are read, so the partly built model for this
                    // app is dropped and never added.
                    if(applyPkg.equals(mContext.getPackageName())){
                        continue;
                    }
                    applyModel.setApplyPkg(applyPkg);
                    applyModel.setApplysize(jsonObject.getInt("size"));
                    applyModel.setApplyDesc(jsonObject.getString("desc"));
                    applyModel.setIconUrl(jsonObject.getString("icon"));
                    mList.add(applyModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mList;
    }

    public static List<MoreEmoticons> getMoreEmoticons(Context context,ArrayList<CategoryModel> categoryModels){
        List<MoreEmoticons> emoticons = new ArrayList<MoreEmoticons>() ;
        // Keys are read in order from 1, and the first missing or empty value stops the loop; with
        // _1 and _2 set but _3 empty, keys _4 to _10 are never read.
        for (int i = 1; i <= 10; i++) {
            String moreEmoticonsList = MobclickAgent.getConfigParams(context, "MoreEmoticons_"+i);
            if(moreEmoticonsList==null||"".equals(moreEmoticonsList)){
                break;
            }
            try {
                JSONArray jsonArray = new JSONArray(moreEmoticonsList);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject json = jsonArray.getJSONObject(j);
                    String packageName = json.getString("packageName");
                    String iconUrl = json.getString("iconUrl");
                    String packageUrl = json.getString("packageUrl");
                    String packageSize = json.getString("packageSize");
                    String previewImageUrl = json.getString("previewImageUrl");
                    boolean isDownload = false;
                    // Only the first size()-4 categories are compared; for 7 categories that is
                    // indices 0 to 2, and with 4 or fewer the loop never runs and nothing is
                    // marked downloaded.
                    for (int k = 0; k < categoryModels.size()-4; k++) {
                        CategoryModel model = categoryModels.get(k);
                        if(model.getName().equals(packageName)){
                            isDownload = true;
                        }
                    }
                    // A missing field throws and ends the rest of this parameter's array; entries
                    // already added stay, and the next parameter is still read.
                    emoticons.add(new MoreEmoticons(packageName, iconUrl, packageUrl,packageSize, previewImageUrl, isDownload));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return emoticons;
    }
}
