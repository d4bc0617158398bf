/*
 * Holds app-wide constants: storage paths under external storage for expression packages,
 * profiles, collections and DIY images; property keys for package metadata; category tag values;
 * and fixed category display names with their type keys.
 */
package com.bralerix.baozou.util;

import android.os.Environment;

public class Constants {
    
	//微信appID
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	//SD卡路径
	public static final String SD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
	
    //****************表情包相关常量***********************//
    
	//表情包主路径
	public static final String EXPRESSION_PACKAGE_PATH=SD_PATH+"/expressions";
	//属性文件存放路径
	public static final String PROFILES_PATH=EXPRESSION_PACKAGE_PATH+"/.profiles";
	//我的收藏
	public static final String COLLECT="collect";
	//collect文件夹路径
	public static final String COLLECT_PATH=EXPRESSION_PACKAGE_PATH+"/"+COLLECT;
	//我的自定义
	public static final String DIY="diy";
	//diy文件夹路径
	public static final String DIY_PATH=EXPRESSION_PACKAGE_PATH+"/"+DIY;
	//表情包属性名
	public static final String PACKAGE_NAME="packageName";
	/**
	 * Further property keys of an expression package, used with PACKAGE_NAME.
	 */
	public static final String PACKAGE_URL="packageUrl";
	public static final String PACKAGE_SIZE="packageSize";
	public static final String PREVIEW_IMAGE_URL="previewImageUrl";
	public static final String ICON_URL="iconUrl";
	
	//分类标志
	public static final int CATEGORY_TAG=0x0001;
    /**
     * Evaluates to 1 << 1 = 2, so the three tags are CATEGORY_TAG 1, COLLECT_TAG 2 and DIY_TAG 3.
     */
    public static final int COLLECT_TAG=CATEGORY_TAG<<1;
    public static final int DIY_TAG=3;
    
	public static final String MORE="更多表情";
	public static final String RECOMMEND="最美应用";
	public static final String MORE_EMOTICONS="MoreEmoticons";
	
	/**
	 * Each category display name is followed by its type key. ALL_TYPE and BAOZOU are extra type
	 * strings.
	 */
	public static final String JINGUANZHANG_CATEGORY_NAME="金馆长熊猫系列";
    public static final String JINGUANZHANG_TYPE="jinguanzhang";
    public static final String NIMAHENIMEI_CATEGORY_NAME="尼玛和尼美";
    public static final String NIMAHENIMEI_TYPE="nimahenimei";
    public static final String WOTINGBUJIAN_CATEGORY_NAME="我听不见";
    public static final String WOTINGBUJIAN_TYPE="wotingbujian";
    public static final String ALL_TYPE="all";
    public static final String BAOZOU="baozou";
}
