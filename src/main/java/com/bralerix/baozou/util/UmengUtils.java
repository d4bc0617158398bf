/*
 * Thin wrappers over MobclickAgent.onEvent that log analytics events under the event ids held as
 * constants here. statistics sends a bare event, while complexStatistics, clickCategory and
 * shareChannel add a label string; the last two use the fixed ids "category" and "share_channel".
 */
package com.bralerix.baozou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟工具类
 * 注意！！！！：
 * 在友盟最好不定义无用的标签和属性。
 */
public class UmengUtils {

    //点击表情加入键盘成功
    public static final String RECOMMEND = "recommend";

    //在键盘表情数据源中新增动画表情
    public static final String PREVIEW = "preview";

    // 制作表情时统计编辑页面
    public static final String EDIT = "edit";

    // 制作表情时统计编辑并保存按钮
    public static final String EDIT_AND_SAVE = "editAndSavd";

    // 边等边玩点击保存表情
    public static final String COLLECT = "collect";

    // 点击分享表情
    public static final String SEND = "send";

    //点击分享按钮
    public static final String EVENT_SHARE_CHANNEL = "share_channel";

    //点击图片分类
    public static final String EVENT_CLICK_CATEGORY = "category";

    //微信分享开始
    public static final String FROM_WEIXIN_SEND ="from_weixin_send";

    public static void statistics(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void complexStatistics(Context context, String eventId, String label) {
        // The label splits counts within one event; ForwardUtil, for example, sends SEND with
        // "face-blm.jpg" or just "diy".
        MobclickAgent.onEvent(context, eventId, label);
    }

    //点击表情分类
    public static void clickCategory(Context context, String categoryName) {
        MobclickAgent.onEvent(context, EVENT_CLICK_CATEGORY, categoryName);
    }

    public static void shareChannel(Context context, String channelName) {
        MobclickAgent.onEvent(context, EVENT_SHARE_CHANNEL, channelName);
    }
}
