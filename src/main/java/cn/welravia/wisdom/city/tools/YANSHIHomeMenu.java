/*
 * Builds the fixed menu lists for the home, platform, mine and help screens. Each static method
 * creates a new ArrayList, fills it with entries configured through setters, and returns it, so
 * calls and callers share no state. Entries typed "native_app" in the platform and mine menus name
 * an activity class through setMain. Most entries typed "wap" get a URL, either from a
 * ServiceUrlConfig field or built from GET_SERVER_URL(). Entries of the subtypes MenuEntityOne,
 * MenuEntityTwo and MenuEntityThree are returned under the base type MenuEntity, so callers must
 * cast to read subtype fields, and list order follows the order of the add calls.
 */
package cn.welravia.wisdom.city.tools;

import android.content.Context;
import android.graphics.Color;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.debug.activity.Sphy;
import cn.welravia.wisdom.city.module.mine.activity.MineCenterActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineFeedBackActivity;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineSetupActivity;

import java.util.ArrayList;

/**
 * 主页下部栏目菜单配置
 */
public class YANSHIHomeMenu {

	/**
	 * 第一版菜单
	 * 菜单-无数量/可配置新提醒数
	 */
	public static final ArrayList<MenuEntity> getIndexMenu1(Context context) {
		//主页下部栏目菜单
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Each block fully configures one entry before adding it, so its position in the returned
		// list is the position of its block; moving a block moves the item. MenuEntityOne entries
		// here take their icon as a drawable resource id through setDrawableIcon.
		MenuEntityOne menuEntity = new MenuEntityOne();
		menuEntity.setMenuName("案件上报");
		menuEntity.setDrawableIcon(R.drawable.index_menu_1);
		// The same URL field also backs the first entry of getPlatformMenu1 and getPlatformMenu2.
		menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
		// Menu types are plain string literals, so a misspelling still compiles and yields a type
		// that matches neither "wap" nor "native_app", the two values used in this class.
		menuEntity.setMenuType("wap");
		menuList.add(menuEntity);
		
		MenuEntityOne menuEntity1 = new MenuEntityOne();
		menuEntity1.setMenuName("我的案件");
		menuEntity1.setDrawableIcon(R.drawable.index_menu_2);
		menuEntity1.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
		menuEntity1.setMenuType("wap");
		// This is the only entry in the method with the message-count flag. The same pairing of
		// URL_EVENT_INDEX with setShowMsgCount(true) appears in getPlatformMenu1, while
		// getPlatformMenu2 uses that URL without the flag.
		menuEntity1.setShowMsgCount(true);
		menuList.add(menuEntity1);
		
		MenuEntityOne menuEntity2 = new MenuEntityOne();
		menuEntity2.setMenuName("公文待办");
		menuEntity2.setDrawableIcon(R.drawable.index_menu_3);
		menuEntity2.setMenuType("wap");
		menuList.add(menuEntity2);
		
		MenuEntityOne menuEntity3 = new MenuEntityOne();
		menuEntity3.setMenuName("通知公告");
		menuEntity3.setDrawableIcon(R.drawable.index_menu_3);
		menuEntity3.setMenuType("wap");
		menuList.add(menuEntity3);
		
		// A new list is built on each call, so a caller may add, remove or reorder items without
		// affecting any other caller or any later call.
		return menuList;
	}
	
	/**
	 * 第2版菜单
	 * 菜单-带数量/背景色
	 */
	public static final ArrayList<MenuEntity> getIndexMenu2(Context context) {
		//主页下部栏目菜单2
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// MenuEntityTwo entries carry a count and a background instead of an icon and URL. The
		// count is passed as a String, so it is stored as given and not checked as a number here.
		MenuEntityTwo menuEntity = new MenuEntityTwo();
		menuEntity.setMenuName("今日上报");
		menuEntity.setCount("60");
		// The argument is a drawable resource id from R.drawable, not a color int. Both are plain
		// ints, so the compiler would not catch a color value passed here by mistake.
		menuEntity.setBackgroundColor(R.drawable.corner_blue_a);
		menuEntity.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity);
		
		MenuEntityTwo menuEntity1 = new MenuEntityTwo();
		menuEntity1.setMenuName("本月受理");
		menuEntity1.setCount("55");
		menuEntity1.setBackgroundColor(R.drawable.corner_green);
		menuEntity1.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity1);
		
		MenuEntityTwo menuEntity2 = new MenuEntityTwo();
		menuEntity2.setMenuName("本月办结");
		menuEntity2.setCount("45");
		menuEntity2.setBackgroundColor(R.drawable.corner_yellow);
		menuEntity2.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity2);
		
		MenuEntityTwo menuEntity3 = new MenuEntityTwo();
		menuEntity3.setMenuName("本月延期");
		menuEntity3.setCount("10");
		menuEntity3.setBackgroundColor(R.drawable.corner_red);
		menuEntity3.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity3);
		
		return menuList;
	}
	
	/**
	 * 第3版菜单
	 * 菜单-带数量/待办格式
	 */
	public static final ArrayList<MenuEntity> getIndexMenu3(Context context) {
		//主页下部栏目菜单3
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Same shape as getIndexMenu2 plus a text color per entry. Backgrounds come from a
		// numbered drawable series, bg1 to bg4, one per entry in add order.
		MenuEntityTwo menuEntity = new MenuEntityTwo();
		menuEntity.setMenuName("本月采集");
		menuEntity.setCount("60");
		menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg1);
		// Color.parseColor turns a six-digit #RRGGBB string into an ARGB int with full alpha, so
		// "#83ccff" becomes 0xFF83CCFF. A malformed string would throw IllegalArgumentException
		// while the list is being built, and no list would be returned.
		menuEntity.setTextColor(Color.parseColor("#83ccff"));
		menuEntity.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity);
		
		MenuEntityTwo menuEntity1 = new MenuEntityTwo();
		menuEntity1.setMenuName("本月办结");
		menuEntity1.setCount("55");
		menuEntity1.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg2);
		menuEntity1.setTextColor(Color.parseColor("#73e573"));
		menuEntity1.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity1);
		
		MenuEntityTwo menuEntity2 = new MenuEntityTwo();
		menuEntity2.setMenuName("待办量");
		menuEntity2.setCount("45");
		menuEntity2.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg3);
		menuEntity2.setTextColor(Color.parseColor("#ffe066"));
		menuEntity2.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity2);
		
		MenuEntityTwo menuEntity3 = new MenuEntityTwo();
		menuEntity3.setMenuName("督办量");
		menuEntity3.setCount("10");
		menuEntity3.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg4);
		menuEntity3.setTextColor(Color.parseColor("#ffaa80"));
		menuEntity3.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity3);
		
		return menuList;
	}
	
	/**
	 * 第4版菜单
	 * 菜单-带数量和单位/无图标
	 */
	public static final ArrayList<MenuEntity> getIndexMenu4(Context context) {
		//主页下部栏目菜单4
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Both entries reuse the same bg1 background and #999999 text color, so they differ only
		// in name and count.
		MenuEntityTwo menuEntity = new MenuEntityTwo();
		menuEntity.setMenuName("本月重口走访");
		menuEntity.setCount("315");
		menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item6_bg1);
		menuEntity.setTextColor(Color.parseColor("#999999"));
		// The unit is shown only when this flag is set, and both entries here set the flag
		// together with setUnit("次").
		menuEntity.setShowUnit(true);
		menuEntity.setUnit("次");
		menuEntity.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity);
		
		MenuEntityTwo menuEntity1 = new MenuEntityTwo();
		menuEntity1.setMenuName("人均走访");
		// Because the count is a String, a decimal such as "6.5" is kept exactly as written, with
		// no rounding or formatting applied here.
		menuEntity1.setCount("6.5");
		menuEntity1.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item6_bg1);
		menuEntity1.setTextColor(Color.parseColor("#999999"));
		menuEntity1.setShowUnit(true);
		menuEntity1.setUnit("次");
		menuEntity1.setMenuType("wap");//设置数据类型
		menuList.add(menuEntity1);
		
		// This list has two entries, while the other index menus have four each.
		return menuList;
	}
	
	/**
	 * 行业工作-数字化平台-菜单1
	 */
	public static final ArrayList<MenuEntity> getPlatformMenu1(Context context) {
		//数字化平台-菜单1
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Builds the largest list in the class, with 16 entries. Four case entries come first,
		// then three patrol and check-in entries on ServiceUrlConfig constants, one native scanner
		// entry, and eight pages whose URLs are built from GET_SERVER_URL().
		MenuEntityOne menuEntity = new MenuEntityOne();
		menuEntity.setMenuName("案件上报");
		menuEntity.setDrawableIcon(R.drawable.icon_work01);
		menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
		menuEntity.setMenuType("wap");
		menuList.add(menuEntity);
		
		MenuEntityOne menuEntity1 = new MenuEntityOne();
		menuEntity1.setMenuName("我的案件");
		menuEntity1.setDrawableIcon(R.drawable.icon_work02);
		menuEntity1.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
		menuEntity1.setMenuType("wap");
		menuEntity1.setShowMsgCount(true);
		menuList.add(menuEntity1);
		
		MenuEntityOne menuEntity2 = new MenuEntityOne();
		menuEntity2.setMenuName("超期案件");
		menuEntity2.setDrawableIcon(R.drawable.icon_work03);
		menuEntity2.setUrl(ServiceUrlConfig.URL_OVER);
		menuEntity2.setMenuType("wap");
		menuList.add(menuEntity2);
		
		MenuEntityOne menuEntity3 = new MenuEntityOne();
		menuEntity3.setMenuName("全部案件");
		menuEntity3.setDrawableIcon(R.drawable.icon_work04);
		menuEntity3.setUrl(ServiceUrlConfig.URL_HISTORY);
		menuEntity3.setMenuType("wap");
		menuList.add(menuEntity3);
		
		/**
		 * 巡查
		 */
		MenuEntityOne menuEntity4 = new MenuEntityOne();
		// Entries four to six and all eight GET_SERVER_URL() entries share icon_work10, so only
		// the name tells them apart.
		menuEntity4.setMenuName("我的巡查");
		menuEntity4.setDrawableIcon(R.drawable.icon_work10);
		menuEntity4.setUrl(ServiceUrlConfig.URL_TEST);
		menuEntity4.setMenuType("wap");
		menuList.add(menuEntity4);
		
		/**
		 * 签到查询
		 */
		MenuEntityOne menuEntity5 = new MenuEntityOne();
		menuEntity5.setMenuName("签到查询");
		menuEntity5.setDrawableIcon(R.drawable.icon_work10);
		menuEntity5.setUrl(ServiceUrlConfig.URL_QUERY);
		menuEntity5.setMenuType("wap");
		menuList.add(menuEntity5);
		
		/**
		 * 签到打卡
		 */
		MenuEntityOne menuEntity6 = new MenuEntityOne();
		menuEntity6.setMenuName("签到打卡");
		menuEntity6.setDrawableIcon(R.drawable.icon_work10);
		menuEntity6.setUrl(ServiceUrlConfig.URL_CHECK);
		menuEntity6.setMenuType("wap");
		menuList.add(menuEntity6);
		
		//孤寡老人扫一扫 原生
		MenuEntityOne menuEntity7 = new MenuEntityOne();
		// Native entries are set up differently from wap ones. The icon goes through setMenuIcon
		// as text, and the target is an activity's fully qualified class name, with no URL set.
		menuEntity7.setMenuName("孤寡老人扫一扫");
		// String.valueOf turns the int resource id into its decimal text, so this icon is held as
		// a String of digits rather than as an int.
		menuEntity7.setMenuIcon(String.valueOf(R.drawable.icon_work09));
		// Class.getName() is resolved against a compiled class reference, so the stored name
		// follows the class if it is renamed or moved, which a hand-written string would not.
		menuEntity7.setMain(TwoDimensionActivity.class.getName());
		menuEntity7.setMenuType("native_app");
		menuList.add(menuEntity7);
		
		//门禁异常列表 wap
		MenuEntityOne menuEntity8 = new MenuEntityOne();
		menuEntity8.setMenuName("门禁异常列表");
		menuEntity8.setDrawableIcon(R.drawable.icon_work10);
		// The relative path is appended directly with no separator added, so the full URL depends
		// on how the string from GET_SERVER_URL() ends. The getter runs each time this method
		// runs, so the URL reflects its value at that moment.
		menuEntity8.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/abnormalAccessList.jhtml");
		menuEntity8.setMenuType("wap");
		menuList.add(menuEntity8);
		
		//发起通知 wap
		MenuEntityOne menuEntity9 = new MenuEntityOne();
		menuEntity9.setMenuName("发起通知");
		menuEntity9.setDrawableIcon(R.drawable.icon_work10);
		menuEntity9.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/createNotice.jhtml");
		menuEntity9.setMenuType("wap");
		menuList.add(menuEntity9);
		
		//日志填报 wap
		MenuEntityOne menuEntity10 = new MenuEntityOne();
		menuEntity10.setMenuName("日志填报");
		menuEntity10.setDrawableIcon(R.drawable.icon_work10);
		menuEntity10.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/recordLog.jhtml");
		menuEntity10.setMenuType("wap");
		menuList.add(menuEntity10);
		
		//通知公告列表 wap
		MenuEntityOne menuEntity11 = new MenuEntityOne();
		menuEntity11.setMenuName("通知公告列表");
		menuEntity11.setDrawableIcon(R.drawable.icon_work10);
		menuEntity11.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/noticeList.jhtml");
		menuEntity11.setMenuType("wap");
		menuList.add(menuEntity11);
		
		//公文流转 wap
		MenuEntityOne menuEntity12 = new MenuEntityOne();
		menuEntity12.setMenuName("公文流转");
		menuEntity12.setDrawableIcon(R.drawable.icon_work10);
		menuEntity12.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/docFlowList.json");
		menuEntity12.setMenuType("wap");
		menuList.add(menuEntity12);
		
		//工作日志上报列表 wap
		MenuEntityOne menuEntity13 = new MenuEntityOne();
		menuEntity13.setMenuName("工作日志上报列表");
		menuEntity13.setDrawableIcon(R.drawable.icon_work10);
		menuEntity13.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/reportWorkList.jhtml");
		menuEntity13.setMenuType("wap");
		menuList.add(menuEntity13);
		
		//我的工作日志列表 wap
		MenuEntityOne menuEntity14 = new MenuEntityOne();
		menuEntity14.setMenuName("我的工作日志列表");
		menuEntity14.setDrawableIcon(R.drawable.icon_work10);
		menuEntity14.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/myWorkLogList.jhtml");
		menuEntity14.setMenuType("wap");
		menuList.add(menuEntity14);
		
		//工作日志列表 wap
		MenuEntityOne menuEntity15 = new MenuEntityOne();
		menuEntity15.setMenuName("工作日志列表");
		menuEntity15.setDrawableIcon(R.drawable.icon_work10);
		menuEntity15.setUrl(ServiceUrlConfig.GET_SERVER_URL()+"wap/newApp/workLogList.jhtml");
		menuEntity15.setMenuType("wap");
		menuList.add(menuEntity15);
		
		
		return menuList;
	}
	
	/**
	 * 行业工作-数字化平台-菜单2
	 */
	public static final ArrayList<MenuEntity> getPlatformMenu2(Context context) {
		//数字化平台-菜单2
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// The first four entries use the same URL constants and icons as the first four of
		// getPlatformMenu1, but with event-oriented names. Two more entries follow that share
		// icon_work07.
		MenuEntityOne menuEntity = new MenuEntityOne();
		menuEntity.setMenuName("事件采集");
		menuEntity.setDrawableIcon(R.drawable.icon_work01);
		menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
		menuEntity.setMenuType("wap");
		menuList.add(menuEntity);
		
		MenuEntityOne menuEntity1 = new MenuEntityOne();
		menuEntity1.setMenuName("我的事件");
		menuEntity1.setDrawableIcon(R.drawable.icon_work02);
		menuEntity1.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
		menuEntity1.setMenuType("wap");
		menuList.add(menuEntity1);
		
		MenuEntityOne menuEntity2 = new MenuEntityOne();
		menuEntity2.setMenuName("超期事件");
		menuEntity2.setDrawableIcon(R.drawable.icon_work03);
		menuEntity2.setUrl(ServiceUrlConfig.URL_OVER);
		menuEntity2.setMenuType("wap");
		menuList.add(menuEntity2);
		
		MenuEntityOne menuEntity3 = new MenuEntityOne();
		menuEntity3.setMenuName("辖区事件");
		menuEntity3.setDrawableIcon(R.drawable.icon_work04);
		menuEntity3.setUrl(ServiceUrlConfig.URL_HISTORY);
		menuEntity3.setMenuType("wap");
		menuList.add(menuEntity3);
		
		// These two entries point at separate ServiceUrlConfig fields, so changing one page's
		// address does not move the other.
		MenuEntityOne menuEntity4 = new MenuEntityOne();
		menuEntity4.setMenuName("重点人群");
		menuEntity4.setDrawableIcon(R.drawable.icon_work07);
		menuEntity4.setUrl(ServiceUrlConfig.URL_LF_IMCROWD);
		menuEntity4.setMenuType("wap");
		menuList.add(menuEntity4);
		
		MenuEntityOne menuEntity5 = new MenuEntityOne();
		menuEntity5.setMenuName("人员走访");
		menuEntity5.setDrawableIcon(R.drawable.icon_work07);
		menuEntity5.setUrl(ServiceUrlConfig.URL_LF_VISIT);
		menuEntity5.setMenuType("wap");
		menuList.add(menuEntity5);
		
		return menuList;
	}
	
	/**
	 * 行业工作-数字化平台-菜单3
	 */
	public static final ArrayList<MenuEntity> getPlatformMenu3(Context context) {
		//数字化平台-菜单3
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Mixes entries built on ServiceUrlConfig constants with one built from GET_SERVER_URL().
		// Every entry after the first uses icon_work09.
		MenuEntityOne menuEntity = new MenuEntityOne();
		menuEntity.setMenuName("颐养之家");
		menuEntity.setDrawableIcon(R.drawable.icon_work08);
		menuEntity.setUrl(ServiceUrlConfig.URL_LF_YYZJ);
		menuEntity.setMenuType("wap");
		menuList.add(menuEntity);
		
		MenuEntityOne menuEntity1 = new MenuEntityOne();
		menuEntity1.setMenuName("党内活动");
		menuEntity1.setDrawableIcon(R.drawable.icon_work09);
		menuEntity1.setMenuType("wap");
		menuList.add(menuEntity1);
		
		//随便
		MenuEntityOne menuEntity2 = new MenuEntityOne();
		menuEntity2.setMenuName("随便");
		menuEntity2.setDrawableIcon(R.drawable.icon_work09);
		// The inner page path is passed as raw text in the url query parameter. It holds only
		// letters, dots and slashes, all of which URI syntax allows in a query, so no escaping is
		// applied.
		menuEntity2.setUrl(ServiceUrlConfig.GET_SERVER_URL() + "hCIndex/index.jhtml?url=/wap/newApp/createNotice.jhtml");
		menuEntity2.setMenuType("wap");
		menuList.add(menuEntity2);
		
		//扶贫走访
		MenuEntityOne menuEntity3 = new MenuEntityOne();
		menuEntity3.setMenuName("扶贫走访");
		menuEntity3.setDrawableIcon(R.drawable.icon_work09);
		menuEntity3.setUrl(ServiceUrlConfig.URL_LF_POORVISIT);
		menuEntity3.setMenuType("wap");
		menuList.add(menuEntity3);
		
		//贫困户管理
		MenuEntityOne menuEntity4 = new MenuEntityOne();
		menuEntity4.setMenuName("贫困户管理");
		menuEntity4.setDrawableIcon(R.drawable.icon_work09);
		menuEntity4.setUrl(ServiceUrlConfig.URL_LF_POORLIST);
		menuEntity4.setMenuType("wap");
		menuList.add(menuEntity4);
				
		
		//综合查询
		MenuEntityOne menuEntity5 = new MenuEntityOne();
		menuEntity5.setMenuName("综合查询");
		menuEntity5.setDrawableIcon(R.drawable.icon_work09);
		menuEntity5.setUrl(ServiceUrlConfig.URL_LF_POORSEARCH);
		menuEntity5.setMenuType("wap");
		menuList.add(menuEntity5);
		
		return menuList;
	}
	
	
	/**
	 * 行业工作-数字化平台-菜单4
	 */
	public static final ArrayList<MenuEntity> getPlatformMenu4(Context context) {
		//数字化平台-菜单4
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		
		// Eleven entries: ten typed "wap", four of which get a URL constant, and one native entry
		// at the end.
		MenuEntityOne menuEntity = new MenuEntityOne();
		menuEntity.setMenuName("日程安排");
		menuEntity.setDrawableIcon(R.drawable.icon_work08);
		menuEntity.setMenuType("wap");
		menuList.add(menuEntity);
		
		MenuEntityOne menuEntity1 = new MenuEntityOne();
		menuEntity1.setMenuName("公文待办");
		menuEntity1.setDrawableIcon(R.drawable.icon_work09);
		menuEntity1.setMenuType("wap");
		menuList.add(menuEntity1);
		
		MenuEntityOne menuEntity2 = new MenuEntityOne();
		menuEntity2.setMenuName("工作日志");
		menuEntity2.setDrawableIcon(R.drawable.icon_work09);
		menuEntity2.setUrl(ServiceUrlConfig.URL_YANSHI_GZRZ);
		menuEntity2.setMenuType("wap");
		menuList.add(menuEntity2);
		
		MenuEntityOne menuEntity3 = new MenuEntityOne();
		menuEntity3.setMenuName("考勤打卡");
		menuEntity3.setDrawableIcon(R.drawable.icon_work09);
		menuEntity3.setUrl(ServiceUrlConfig.URL_YANSHI_ATTENDANCE);
		menuEntity3.setMenuType("wap");
		menuList.add(menuEntity3);
		
		MenuEntityOne menuEntity4 = new MenuEntityOne();
		menuEntity4.setMenuName("通知公告");
		menuEntity4.setDrawableIcon(R.drawable.icon_work09);
		menuEntity4.setMenuType("wap");
		menuList.add(menuEntity4);
		
		MenuEntityOne menuEntity5 = new MenuEntityOne();
		menuEntity5.setMenuName("工作动态");
		menuEntity5.setDrawableIcon(R.drawable.icon_work09);
		menuEntity5.setMenuType("wap");
		menuList.add(menuEntity5);
		
		MenuEntityOne menuEntity6 = new MenuEntityOne();
		menuEntity6.setMenuName("任务安排");
		menuEntity6.setDrawableIcon(R.drawable.icon_work09);
		menuEntity6.setUrl(ServiceUrlConfig.URL_YANSHI_TASKM);
		menuEntity6.setMenuType("wap");
		menuList.add(menuEntity6);
		
		MenuEntityOne menuEntity7 = new MenuEntityOne();
		menuEntity7.setMenuName("工作圈");
		menuEntity7.setDrawableIcon(R.drawable.icon_work09);
		menuEntity7.setUrl(ServiceUrlConfig.URL_WORKCIRCLE);
		menuEntity7.setMenuType("wap");
		menuList.add(menuEntity7);

		MenuEntityOne menuEntity8 = new MenuEntityOne();
		menuEntity8.setMenuName("公文流转");
		menuEntity8.setDrawableIcon(R.drawable.icon_work09);
		menuEntity8.setMenuType("wap");
		menuList.add(menuEntity8);
		
		MenuEntityOne menuEntity9 = new MenuEntityOne();
		menuEntity9.setMenuName("党建");
		menuEntity9.setDrawableIcon(R.drawable.icon_work09);
		menuEntity9.setMenuType("wap");
		menuList.add(menuEntity9);
		
		MenuEntityOne menuEntity10 = new MenuEntityOne();
		menuEntity10.setMenuName("视频会议");
		// As with the scanner entry in getPlatformMenu1, the icon is stored as the decimal text of
		// a resource id, and the activity is named by Sphy's class name.
		menuEntity10.setMenuIcon(String.valueOf(R.drawable.icon_work09));
		menuEntity10.setMain(Sphy.class.getName());
		menuEntity10.setMenuType("native_app");
		menuList.add(menuEntity10);
		
		return menuList;
	}
	
	
	/**
	 * 我的页面栏目菜单
	 */
	public static final ArrayList<MenuEntity> getMineMenu(Context context) {
		//我的页面栏目菜单
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		// Every entry here is a native MenuEntityThree that opens one activity by class name. The
		// icons follow icon_mine01 to icon_mine04 in the same order as the entries.
		MenuEntityThree menuEntity1 = new MenuEntityThree();
		menuEntity1.setMenuName("个人信息");
		menuEntity1.setMenuIcon(String.valueOf(R.drawable.icon_mine01));
		menuEntity1.setMain(MineCenterActivity.class.getName());
		menuEntity1.setMenuType("native_app");
		menuList.add(menuEntity1);
		
		MenuEntityThree menuEntity2 = new MenuEntityThree();
		menuEntity2.setMenuName("密码修改");
		menuEntity2.setMenuIcon(String.valueOf(R.drawable.icon_mine02));
		menuEntity2.setMain(MinePwdActivity.class.getName());
		menuEntity2.setMenuType("native_app");
		menuList.add(menuEntity2);
		
		MenuEntityThree menuEntity3 = new MenuEntityThree();
		menuEntity3.setMenuName("问题反馈");
		menuEntity3.setMenuIcon(String.valueOf(R.drawable.icon_mine03));
		menuEntity3.setMain(MineFeedBackActivity.class.getName());
		menuEntity3.setMenuType("native_app");
		menuList.add(menuEntity3);
		
		MenuEntityThree menuEntity4 = new MenuEntityThree();
		menuEntity4.setMenuName("设置");
		menuEntity4.setMenuIcon(String.valueOf(R.drawable.icon_mine04));
		menuEntity4.setMain(MineSetupActivity.class.getName());
		menuEntity4.setMenuType("native_app");
		menuList.add(menuEntity4);
		
		return menuList;
	}
	
	/**
	 * 帮助页面栏目菜单
	 */
	public static final ArrayList<MenuEntity> getMineHelp(Context context) {
		//帮助页面栏目菜单
		ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
		// Help entries use the base MenuEntity with only a name and the "native_app" type, and no
		// icon, URL or activity. The name is therefore the only field that tells these eight
		// entries apart.
		MenuEntity menuEntity1 = new MenuEntity();
		menuEntity1.setMenuName("下载和注册");
		menuEntity1.setMenuType("native_app");
		menuList.add(menuEntity1);
		
		MenuEntity menuEntity2 = new MenuEntity();
		menuEntity2.setMenuName("工作台");
		menuEntity2.setMenuType("native_app");
		menuList.add(menuEntity2);
		
		MenuEntity menuEntity3 = new MenuEntity();
		menuEntity3.setMenuName("消息中心");
		menuEntity3.setMenuType("native_app");
		menuList.add(menuEntity3);
		
		MenuEntity menuEntity4 = new MenuEntity();
		menuEntity4.setMenuName("工作圈");
		menuEntity4.setMenuType("native_app");
		menuList.add(menuEntity4);
		
		MenuEntity menuEntity5 = new MenuEntity();
		menuEntity5.setMenuName("案件办理");
		menuEntity5.setMenuType("native_app");
		menuList.add(menuEntity5);
		
		MenuEntity menuEntity6 = new MenuEntity();
		menuEntity6.setMenuName("通用办公");
		menuEntity6.setMenuType("native_app");
		menuList.add(menuEntity6);
		
		MenuEntity menuEntity7 = new MenuEntity();
		menuEntity7.setMenuName("统计分析");
		menuEntity7.setMenuType("native_app");
		menuList.add(menuEntity7);
		
		MenuEntity menuEntity8 = new MenuEntity();
		menuEntity8.setMenuName("个人中心");
		menuEntity8.setMenuType("native_app");
		menuList.add(menuEntity8);
		
		// Like every method here, this returns a freshly built list, so later calls rebuild all
		// entries regardless of what a caller did to an earlier result.
		return menuList;
	}
}
