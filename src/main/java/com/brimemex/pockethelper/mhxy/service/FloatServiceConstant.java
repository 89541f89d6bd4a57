/*
 * Package names of the same game on different distribution markets, matched by substring against
 * the foreground package in FloatMonitoringForTheApp.checkPackgeName.
 */
package com.brimemex.pockethelper.mhxy.service;

/**
 * Only GUANFANG, YINGYONGBAO and OPPO are read by the shown code, and any package containing
 * GUANFANG's value matches.
 */
public class FloatServiceConstant {
	
	///////////同一个游戏，不同市场对应的packagename////////////////////////
	
	//安智市场
	public static final String ANZHI = "com.netease.my.anzhi";

	/**
	 * Holds the same value as BAIDU, and MEIZU and PP_ZHUSHOU likewise share one value, so
	 * packages cannot be mapped back to a single market.
	 */
	public static final String ANZHUO_SHICHANG = "com.netease.my.baidu";

	//百度手机助手
	public static final String BAIDU = "com.netease.my.baidu";

	//当乐网
	public static final String DANGLE = "com.netease.my.dangle";

	//多玩
	public static final String DUOWAN = "com.netease.my.duowan";

	//官方市场
	public static final String GUANFANG = "com.netease.my";

	//华为
	public static final String HUAWEI = "com.netease.my.huawei";

	//金立
	public static final String JINLI = "com.netease.my.am";

	//九游
	public static final String JIUYAO = "com.netease.my.sy37";

	//联想
	public static final String LIANXIANG = "com.netease.my.lenovo";

	//魅族
	public static final String MEIZU = "com.netease.my.uc";

	//oppo
	public static final String OPPO = "com.netease.my.nearme.gamecenter";

	//pp助手
	public static final String PP_ZHUSHOU = "com.netease.my.uc";

	//360手机助手
	public static final String SHICHANG_360 = "com.netease.my.qihoo";

	//豌豆荚
	public static final String WANDOUJIA = "com.netease.my.wdj";

	//小米
	public static final String XIAOMI = "com.netease.my.mi";
	
	/////////////////////////////////////////////////////
	

	//移动MM
	public static final String YIDONG = "com.tencent.tmgp.my37";

	//应用宝
	public static final String YINGYONGBAO = "com.tencent.tmgp.mhxy.sqsy";

	//应用汇
	public static final String YINGYONGHUI = "com.netease.my.appchina";

	//4399
	public static final String YOUXI_4399 = "com.netease.my.m4399";
}
