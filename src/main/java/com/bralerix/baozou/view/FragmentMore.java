/*
 * Lists the emoticon packs that can be downloaded. setMessage builds the list through JsonUtil
 * from the current categories, creating the MoreAdapter on the first call and passing new data to
 * it on later calls. onCreateView attaches that adapter to lv_more and opens a preview dialog for
 * a tapped pack. setMessage must run before onCreateView, or the list gets a null adapter and the
 * click handler finds no emoticons. The context passed in must be a MainActivity, because it is
 * cast to one.
 */
package com.bralerix.baozou.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.MoreAdapter;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.MoreEmoticons;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.DialogUtil;
import com.bralerix.baozou.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多表情：在线参数里的表情包列表，可预览、下载和删除
 */
public class FragmentMore extends Fragment {

    private Context context;
    private MoreAdapter adapter;
    private List<MoreEmoticons> emoticons;

    /**
     * Rebuilds the list from the online parameters, marking the packs that categorys holds.
     */
    public void setMessage(ArrayList<CategoryModel> categorys, Handler handler, Context context) {
        this.context = context;
        emoticons = JsonUtil.getMoreEmoticons(context, categorys);
        // The adapter is reused so that an attached list view keeps it and only its data changes.
        if (adapter == null) {
            adapter = new MoreAdapter(context, emoticons, (MainActivity) context, handler);
        } else {
            adapter.setData(emoticons);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_more);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions index the emoticons field, the same list last handed to the adapter.
                DialogUtil.showPreviewDialog(emoticons.get(position), context);
            }
        });
        return view;
    }
}
