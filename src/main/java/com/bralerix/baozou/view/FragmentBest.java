/*
 * Shows the recommended-app list. The JSON comes from the Umeng online parameter RecommendApps,
 * JsonUtil turns it into app models, and Applyadapter binds them to lv_best each time the view is
 * created.
 */
package com.bralerix.baozou.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.Applyadapter;
import com.bralerix.baozou.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 最美应用：在线参数里的推荐应用列表
 */
public class FragmentBest extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_best);
        // The parameter is read again on every view creation rather than kept in a field.
        String json = MobclickAgent.getConfigParams(getActivity(), "RecommendApps");
        listView.setAdapter(new Applyadapter(JsonUtil.parseApplyData(json, getActivity()), getActivity()));
        return view;
    }
}
