/*
 * Shows the help layout with a back icon and the help title in the shared title bar. Tapping that
 * icon finishes the screen and returns to the one below.
 */
package com.bralerix.baozou.ui;

import android.os.Bundle;
import android.view.View;

import com.bralerix.baozou.R;
import com.bralerix.baozou.view.BaseActivity;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which looks up the title-bar views.
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        menu.setImageResource(R.drawable.icon_back);
        title.setText(R.string.help);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
