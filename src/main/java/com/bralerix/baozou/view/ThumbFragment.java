/*
 * Shows a grid of ImageModel thumbnails for the host activity. Tapping one passes it, together
 * with the extras of the intent that started the host, to ForwardUtil.shareFromWeixin. The host
 * then finishes with a custom transition. The list comes from newInstance and is carried across
 * recreation in the saved-state bundle.
 */
package com.bralerix.baozou.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.CategoryAdapter;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.util.ForwardUtil;

import java.util.ArrayList;
import java.util.List;

public final class ThumbFragment extends Fragment {

    private CategoryAdapter categoryAdapter;
    private List<ImageModel> imageModels;
    private Activity instance;

    /**
     * The empty public constructor lets the system recreate the fragment, after which onCreate
     * restores imageModels.
     */
    public ThumbFragment() {
    }

    /**
     * The list is held in a field, not in the fragment arguments; onSaveInstanceState keeps it for
     * an instance that the system recreates.
     */
    public static ThumbFragment newInstance(List<ImageModel> imageModels) {
        ThumbFragment thumbFragment = new ThumbFragment();
        thumbFragment.imageModels = imageModels;
        return thumbFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cached here for the click listener, which shares through it and then
        // finishes it.
        instance = getActivity();
        if (savedInstanceState != null) {
            // A recreated instance has no list from newInstance, so the saved one replaces the
            // empty field.
            imageModels = (List<ImageModel>) savedInstanceState.getSerializable("imageModels");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
        View weixinView = inflater.inflate(R.layout.weixin_gridview_layour, null);
        GridView gridView = (GridView)weixinView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(itemClickListener);
        categoryAdapter = new CategoryAdapter(getActivity(), imageModels);
        gridView.setAdapter(categoryAdapter);
        return weixinView;
    }

    /**
     * 当GridView的Item被点击的时候会调用
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageModel imageModel = imageModels.get(position);
            ForwardUtil.shareFromWeixin(instance,imageModel,
                  getActivity().getIntent().getExtras());
            // overridePendingTransition is called right after finish so the closing uses these
            // animations.
            instance.finish();
            instance.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        }
    };

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList so that a serializable type is stored whatever List
        // implementation was passed in.
        outState.putSerializable("imageModels", new ArrayList<ImageModel>(imageModels));
    }
}
