/*
 * Builds the fixed menu lists for the home page, workbench and personal-centre screens. Each
 * static method allocates a new ArrayList of MenuEntity objects and fills it in a set order, so no
 * state is shared between calls and a caller may change a returned list freely. Entries use three
 * MenuEntity subtypes plus the base type: MenuEntityOne holds an icon drawable, a target and an
 * int badge count, MenuEntityTwo holds a string count and a background drawable, and
 * MenuEntityThree holds its icon as a string. In the entries built here, menu type "wap" goes with
 * a ServiceUrlConfig URL, "native_app" with an activity class name, and "external_app" with a
 * package plus main activity.
 */
package cn.welravia.wisdom.city.tools;

import android.content.Context;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.mine.activity.MineCenterActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineFeedBackActivity;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineSetupActivity;

import java.util.ArrayList;

/**
 * Holds only static factory methods and no fields, so it keeps no menu data between calls.
 */
public class ZHYPHomeMenu {

    /**
     * 首页-的菜单
     */
    public static final ArrayList<MenuEntity> getSXIndexMenu1(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // A native entry sets a fully qualified activity class name through setMain instead of a
        // URL; the name is a plain string, so renaming that activity class would not be caught at
        // compile time.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("网格巡查");
        menuEntity.setDrawableIcon(R.drawable.icon_work07);
        menuEntity.setMenuType("native_app");
        menuEntity.setMain("cn.welravia.wisdom.city.module.inspection.activity.NcInspectionActivity");
        menuList.add(menuEntity);

        MenuEntityOne menuEntity1 = new MenuEntityOne();
        menuEntity1.setMenuName("问题上报");
        menuEntity1.setDrawableIcon(R.drawable.index_menu_1);
        // A wap entry points at a page address taken from ServiceUrlConfig rather than at an
        // activity.
        menuEntity1.setUrl(ServiceUrlConfig.URL_SX_WAP_TO_ADD_EVENT);
        menuEntity1.setMenuType("wap");
        menuList.add(menuEntity1);

        MenuEntityOne menuEntity2 = new MenuEntityOne();
        menuEntity2.setMenuName("任务处理");
        menuEntity2.setDrawableIcon(R.drawable.index_menu_2);
        menuEntity2.setUrl(ServiceUrlConfig.URL_SX_WAP_EVENT_DISPOSAL);
        menuEntity2.setMenuType("wap");
        menuList.add(menuEntity2);

        MenuEntityOne menuEntity3 = new MenuEntityOne();
        menuEntity3.setMenuName("工作圈");
        menuEntity3.setDrawableIcon(R.drawable.icon_work05);
        menuEntity3.setUrl(ServiceUrlConfig.URL_WORKCIRCLE);
        menuEntity3.setMenuType("wap");
        menuList.add(menuEntity3);

        return menuList;
    }

    /**
     * 首页-的菜单
     */
    public static final ArrayList<MenuEntity> getIndexMenu1(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        MenuEntityOne menuEntity1 = new MenuEntityOne();
        menuEntity1.setMenuName("案件上报");
        menuEntity1.setDrawableIcon(R.drawable.index_menu_1);
        menuEntity1.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
        menuEntity1.setMenuType("wap");
        menuList.add(menuEntity1);

        MenuEntityOne menuEntity2 = new MenuEntityOne();
        menuEntity2.setMenuName("个人待办");
        menuEntity2.setDrawableIcon(R.drawable.index_menu_2);
        menuEntity2.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
        menuEntity2.setMenuType("wap");
        // Turns on the badge for this entry; the count is fixed at 0 here, so any real pending
        // count has to be set on the returned entry afterwards.
        menuEntity2.setShowMsgCount(true);
        menuEntity2.setCount(0);// 待办记录数
        menuList.add(menuEntity2);

        MenuEntityOne menuEntity3 = new MenuEntityOne();
        menuEntity3.setMenuName("消息中心");
        menuEntity3.setDrawableIcon(R.drawable.index_menu_3);
        // Unlike the two entries above, this one sets no URL, only the badge flag and a zero
        // count.
        menuEntity3.setMenuType("wap");
        menuEntity3.setShowMsgCount(true);
        menuEntity3.setCount(0);
        menuList.add(menuEntity3);

        return menuList;
    }

    /**
     * 首页-有两个menu，这个是第二个menu
     */
    public static final ArrayList<MenuEntity> getIndexMenu2(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // MenuEntityTwo takes its count as a String, so the dashed text can be the first value
        // shown in place of a number; setBackgroundColor receives a drawable resource id, not a
        // colour value.
        MenuEntityTwo menuEntity1 = new MenuEntityTwo();
        menuEntity1.setMenuName("今日上报");
        menuEntity1.setCount("- -");
        menuEntity1.setBackgroundColor(R.drawable.corner_blue_a);
        menuEntity1.setMenuType("wap");
        menuList.add(menuEntity1);

        MenuEntityTwo menuEntity2 = new MenuEntityTwo();
        menuEntity2.setMenuName("受理案件");
        menuEntity2.setCount("- -");
        menuEntity2.setBackgroundColor(R.drawable.corner_green);
        menuEntity2.setMenuType("wap");
        menuList.add(menuEntity2);

        // All four entries in this list are typed wap but set no URL; they differ only in name and
        // background drawable.
        MenuEntityTwo menuEntity3 = new MenuEntityTwo();
        menuEntity3.setMenuName("办结案件");
        menuEntity3.setCount("- -");
        menuEntity3.setBackgroundColor(R.drawable.corner_yellow);
        menuEntity3.setMenuType("wap");
        menuList.add(menuEntity3);

        MenuEntityTwo menuEntity4 = new MenuEntityTwo();
        menuEntity4.setMenuName("延期案件");
        menuEntity4.setCount("- -");
        menuEntity4.setBackgroundColor(R.drawable.corner_red);
        menuEntity4.setMenuType("wap");
        menuList.add(menuEntity4);
        return menuList;
    }

    /**
     * 平台-工作台
     */
    public static final ArrayList<MenuEntity> getPlatformMenu1(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // The first two entries reuse the same URLs as the report and to-do entries in
        // getIndexMenu1, with different icons and names.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("案件上报");
        menuEntity.setDrawableIcon(R.drawable.icon_work01);
        menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        MenuEntityOne menuEntity2 = new MenuEntityOne();
        menuEntity2.setMenuName("我的案件");
        menuEntity2.setDrawableIcon(R.drawable.icon_work02);
        menuEntity2.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
        menuEntity2.setMenuType("wap");
        menuEntity2.setShowMsgCount(true);
        menuEntity2.setCount(0);// 待办记录数
        menuList.add(menuEntity2);

        // Overdue and archived cases each point at their own ServiceUrlConfig address, with no
        // badge.
        MenuEntityOne menuEntity3 = new MenuEntityOne();
        menuEntity3.setMenuName("超期案件");
        menuEntity3.setDrawableIcon(R.drawable.icon_work03);
        menuEntity3.setUrl(ServiceUrlConfig.URL_OVER);
        menuEntity3.setMenuType("wap");
        menuList.add(menuEntity3);

        MenuEntityOne menuEntity4 = new MenuEntityOne();
        menuEntity4.setMenuName("归档案件");
        menuEntity4.setDrawableIcon(R.drawable.icon_work04);
        menuEntity4.setUrl(ServiceUrlConfig.URL_HISTORY);
        menuEntity4.setMenuType("wap");
        menuList.add(menuEntity4);

        MenuEntityOne menuEntity5 = new MenuEntityOne();
        menuEntity5.setMenuName("我的巡查");
        menuEntity5.setDrawableIcon(R.drawable.icon_work10);
        menuEntity5.setUrl(ServiceUrlConfig.URL_TEST);
        menuEntity5.setMenuType("wap");
        menuList.add(menuEntity5);

        MenuEntityOne menuEntity6 = new MenuEntityOne();
        // The variable is reassigned to a new object before each remaining entry; the list keeps a
        // reference to the object already added, so filling the same object again would change
        // that entry instead of adding a distinct one.
        menuEntity5 = new MenuEntityOne();
        menuEntity5.setMenuName("双随机事件");
        menuEntity5.setDrawableIcon(R.drawable.icon_work10);
        menuEntity5.setUrl(ServiceUrlConfig.URL_DOUBLERANDOM);
        menuEntity5.setMenuType("wap");
        menuList.add(menuEntity5);


        //视频会议
        menuEntity5 = new MenuEntityOne();
        menuEntity5.setMenuName("视频会议");
        menuEntity5.setDrawableIcon(R.drawable.icon_work10);
        menuEntity5.setPackageName("com.ffcs.z.appdemo");
        menuEntity5.setMain("com.ffcs.z.appdemo.MainActivity");
        menuEntity5.setMenuType("external_app");
        menuList.add(menuEntity5);

        return menuList;
    }

    /**
     * 平台-工作台
     */
    public static final ArrayList<MenuEntity> getPlatformMenu2(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // Same work-circle entry, icon and URL as the last item of getSXIndexMenu1.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("工作圈");
        menuEntity.setDrawableIcon(R.drawable.icon_work05);
        menuEntity.setUrl(ServiceUrlConfig.URL_WORKCIRCLE);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        MenuEntityOne menuEntity2 = new MenuEntityOne();
        menuEntity2.setMenuName("我的绩效");
        menuEntity2.setDrawableIcon(R.drawable.icon_work06);
        // The two performance entries set no URL; they carry only a name, an icon and the wap
        // type.
        menuEntity2.setMenuType("wap");
        menuList.add(menuEntity2);

        MenuEntityOne menuEntity3 = new MenuEntityOne();
        menuEntity3.setMenuName("部门绩效");
        menuEntity3.setDrawableIcon(R.drawable.icon_work07);
        menuEntity3.setMenuType("wap");
        menuList.add(menuEntity3);

        MenuEntityOne menuEntityA = new MenuEntityOne();
        menuEntityA.setMenuName("地图导航");
        menuEntityA.setDrawableIcon(R.drawable.icon_work07);
        menuEntityA.setUrl(ServiceUrlConfig.URL_EVENT_MAP);
        menuEntityA.setMenuType("wap");
        menuList.add(menuEntityA);

        // Same native inspection entry as the first item of getSXIndexMenu1, placed last in this
        // list.
        MenuEntityOne menuEntity4 = new MenuEntityOne();
        menuEntity4.setMenuName("网格巡查");
        menuEntity4.setDrawableIcon(R.drawable.icon_work07);
        menuEntity4.setMenuType("native_app");
        menuEntity4.setMain("cn.welravia.wisdom.city.module.inspection.activity.NcInspectionActivity");
        menuList.add(menuEntity4);
        return menuList;
    }

    /**
     * 平台-工作台
     */
    public static final ArrayList<MenuEntity> getPlatformMenu3(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // None of the three entries in this menu sets a URL, so each has only a name, an icon and
        // the wap type.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("运营简报");
        menuEntity.setDrawableIcon(R.drawable.icon_work08);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        MenuEntityOne menuEntity2 = new MenuEntityOne();
        menuEntity2.setMenuName("数据分析");
        menuEntity2.setDrawableIcon(R.drawable.icon_work09);
        menuEntity2.setMenuType("wap");
        menuList.add(menuEntity2);

        MenuEntityOne menuEntity3 = new MenuEntityOne();
        menuEntity3.setMenuName("积分排行");
        menuEntity3.setDrawableIcon(R.drawable.icon_work10);
        menuEntity3.setMenuType("wap");
        menuList.add(menuEntity3);

        return menuList;
    }

    /**
     * 我的-功能列表
     */
    public static final ArrayList<MenuEntity> getMineMenu(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // The icon resource id is stored as its decimal string through String.valueOf, so it must
        // be parsed back to an int before it can be used as a resource id.
        MenuEntityThree menuEntity = new MenuEntityThree();
        menuEntity.setMenuName("个人信息");
        menuEntity.setMenuIcon(String.valueOf(R.drawable.icon_mine01));
        // Class.getName() gives the fully qualified class name, so unlike the hard-coded strings
        // in the other methods, renaming MineCenterActivity carries through at compile time.
        menuEntity.setMain(MineCenterActivity.class.getName());
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        // One variable is reassigned to a new object for each entry, so the four added entries
        // stay distinct objects.
        menuEntity = new MenuEntityThree();
        menuEntity.setMenuName("密码修改");
        menuEntity.setMenuIcon(String.valueOf(R.drawable.icon_mine02));
        menuEntity.setMain(MinePwdActivity.class.getName());
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityThree();
        menuEntity.setMenuName("问题反馈");
        menuEntity.setMenuIcon(String.valueOf(R.drawable.icon_mine03));
        menuEntity.setMain(MineFeedBackActivity.class.getName());
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityThree();
        menuEntity.setMenuName("设置");
        menuEntity.setMenuIcon(String.valueOf(R.drawable.icon_mine04));
        menuEntity.setMain(MineSetupActivity.class.getName());
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        return menuList;
    }

    /**
     * 我的-帮助
     */
    public static final ArrayList<MenuEntity> getMineHelp(Context cxt) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();

        // The help list uses the base MenuEntity with only a name and the native_app type; none of
        // its eight entries sets an icon, URL or activity.
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setMenuName("下载和注册");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("工作台");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("消息中心");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("工作圈");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("案件办理");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("通用办公");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("统计分析");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        menuEntity2 = new MenuEntity();
        menuEntity2.setMenuName("个人中心");
        menuEntity2.setMenuType("native_app");
        menuList.add(menuEntity2);

        return menuList;
    }
}
