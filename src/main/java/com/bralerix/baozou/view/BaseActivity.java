/*
 * Base activity that, inside onCreate, looks up three title-bar views into protected fields for
 * subclasses. It also reports every resume and pause to both the Umeng and Baidu analytics agents.
 */
package com.bralerix.baozou.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bralerix.baozou.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用内的Activity基类
 */
public class BaseActivity extends Activity {

	protected ImageButton menu;
	protected TextView title;
	protected Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // These lookups run inside super.onCreate of the subclass, so they find the views only if
        // a content view containing these ids is already set by then.
        menu = (ImageButton) findViewById(R.id.ib_title_left);
        title = (TextView) findViewById(R.id.tv_title_message);
        send = (Button) findViewById(R.id.bt_title_right);  
	}

	@Override
	protected void onPause() {
		// Analytics agents are told before the framework pause and resume run, so each visible
		// period is timed.
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
