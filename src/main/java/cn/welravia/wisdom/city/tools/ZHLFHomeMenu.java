/*
 * Builds the menu entry lists for the home screen, the service platform sections and the personal
 * centre. getMenuListMain and getMenuListPlatform read the server menu tree held in wapMenuList,
 * turn its children into sorted MenuEntityOne items, join relative wap URLs to a server base, and
 * record the entries for the two event pages in static fields. The other methods return fixed
 * lists built in code, new on each call. getMenuListPlatform sets wapMenuList to null when it
 * finishes, so getMenuListMain must run first for the same tree. Each builder resets its own
 * static results at the start of every call.
 */
package cn.welravia.wisdom.city.tools;

import android.content.Context;
import android.graphics.Color;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.mine.activity.MineCenterActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineFeedBackActivity;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.mine.activity.MineSetupActivity;
import cn.welravia.wisdom.city.utils.FileUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZHLFHomeMenu {
    /**
     * Name and order pairs for home-menu native modules whose main value is "no". Each map holds
     * the keys "moduleName" and "showOrder", the list is sorted by showOrder, and it is rebuilt by
     * every getMenuListMain call.
     */
    public static List<Map<String, String>> showList;

    /**
     * The home-menu entry whose URL contains wap/eventCase/index.json, with its message-count flag
     * set. It is null when the latest getMenuListMain call matched nothing, and the last matching
     * child wins if several match.
     */
    public static MenuEntityOne mainMyEventCase;
    /**
     * The home-menu entry whose URL contains wap/event/index.json, under the same rules as
     * mainMyEventCase.
     */
    public static MenuEntityOne mainMyEvent;

    /**
     * Platform counterparts of the two home event fields. getMenuListPlatform sets them over all
     * of its sections, so a match in a later section replaces one from an earlier section.
     */
    public static MenuEntityOne platformMyEventCase;
    public static MenuEntityOne platformMyEvent;

    /**
     * Root of the server menu tree. Each direct child is a group, and its name decides whether it
     * feeds the home menu or a platform section. It is assigned outside this class and cleared by
     * getMenuListPlatform.
     */
    public static MenuList wapMenuList;

    /**
     * Keys of each section map returned by getMenuListPlatform: the sorted entry list, the group's
     * display name and its order string.
     */
    public static String MENU_LIST = "MENU_LIST";
    public static String MENU_BAR = "MENU_BAR";
    public static String MENU_ORDER = "MENU_ORDER";

    /**
     * 获取首页上面的菜单列表
     */
    public static ArrayList<MenuEntity> getMenuListMain() {
        ArrayList<MenuEntity> menuListMain = new ArrayList<MenuEntity>();
        // Reset on every call, even when no tree is loaded, so showList and the two home event
        // entries never keep values from an earlier tree.
        showList = new ArrayList<Map<String, String>>();
        mainMyEventCase = null;
        mainMyEvent = null;
        if (wapMenuList != null) {
            // Only the first group whose name contains 首页菜单 ("home menu") is read. The break after
            // its inner loop ends the scan, so any later group with that name is ignored.
            for (MenuList childMenu : wapMenuList.getChildList()) {
                if (childMenu.getMenu().getMenuName().contains("首页菜单")) {
                    for (MenuList cchildMenu : childMenu.getChildList()) {
                        MenuList.Menu menu = cchildMenu.getMenu();

                        //存储功能菜单中的native_app顺序
                        if ("native_app".equals(menu.getMenuType())) {
                            if ("no".equalsIgnoreCase(menu.getMain())) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("moduleName", menu.getMenuName());
                                // A missing or empty order is recorded as "0", so the showList
                                // comparator never receives null.
                                map.put("showOrder", StringUtil.isEmptyOrNull(menu.getOrder()) ? "0" : menu.getOrder());
                                showList.add(map);
                            }
                            continue;
                        }

                        // One new entry is built for each non-native child, so entries are never
                        // shared between calls.
                        MenuEntityOne menuEntity = new MenuEntityOne();
                        menuEntity.setMenuName(menu.getMenuName());
                        // The event-page tests run on the server's relative URL, before any base
                        // is prefixed. The matching entry is flagged for a message count and also
                        // stored in a static field, so code outside the list can reach that same
                        // object.
                        if (!StringUtil.isEmptyOrNull(menu.getUrl()) &&
                                menu.getUrl().indexOf("wap/eventCase/index.json") != -1) {
                            menuEntity.setShowMsgCount(true);
                            mainMyEventCase = menuEntity;
                        } else if (!StringUtil.isEmptyOrNull(menu.getUrl()) &&
                                menu.getUrl().indexOf("wap/event/index.json") != -1) {
                            menuEntity.setShowMsgCount(true);
                            mainMyEvent = menuEntity;
                        }
                        // The icon becomes whatever FileUtil.getFilePath returns for the server
                        // icon value, a path rather than a drawable id.
                        menuEntity.setMenuIcon(FileUtil.getFilePath(menu.getIcon()));
                        menuEntity.setMenuType(menu.getMenuType());
                        // A relative wap URL is joined to a base address. Paths containing
                        // sq-oa-web get the OA server base and all others get the main server
                        // base. For example, "wap/event/index.json" becomes GET_SERVER_URL()
                        // followed by that text. A wap child with an empty URL gets no URL.
                        if ("wap".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getUrl())) {
                            if (menu.getUrl().contains("sq-oa-web")) {
                                menuEntity.setUrl(ServiceUrlConfig
                                        .GET_OA_SERVER_URL() + menu.getUrl());
                            } else {
                                menuEntity.setUrl(ServiceUrlConfig
                                        .GET_SERVER_URL() + menu.getUrl());
                            }

                        } else if ("native_app".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getMain())) {
                            menuEntity.setMain(menu.getMain());
                        } else if ("external_app".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getMain())
                                && !StringUtil.isEmptyOrNull(menu.getPackageName())) {
                            menuEntity.setMain(menu.getMain());
                            menuEntity.setPackageName(menu.getPackageName());
                        }
                        // An empty or missing order becomes "0" here as well, so the sort below
                        // always compares non-null strings.
                        menuEntity.setOrder(StringUtil.isEmptyOrNull(menu.getOrder()) ? "0" : menu.getOrder());
                        menuListMain.add(menuEntity);
                    }
                    break;
                }
            }
            // The casts hold because this method adds only MenuEntityOne items. Collections.sort
            // is stable, so entries with equal order keep the sequence the server gave.
            Collections.sort(menuListMain, new Comparator<MenuEntity>() {
                @Override
                public int compare(MenuEntity lhs, MenuEntity rhs) {
                    return StringUtil.compareTo(((MenuEntityOne) lhs).getOrder(), ((MenuEntityOne) rhs).getOrder());
                }
            });

            // showList is ordered by its showOrder strings with the same StringUtil.compareTo used
            // for the entries.
            Collections.sort(showList, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                    return StringUtil.compareTo(lhs.get("showOrder"), rhs.get("showOrder"));
                }
            });
        }
        // The list is empty when wapMenuList is null or when no group name contains 首页菜单.
        return menuListMain;
    }


    /**
     * 获取服务平台上面的菜单列表
     */
    public static List<Map<String, Object>> getMenuListPlatform() {
        // Reset first so that entries from an earlier tree do not survive when the new tree has no
        // event pages.
        platformMyEventCase = null;
        platformMyEvent = null;
        List<Map<String, Object>> listPlatform = new ArrayList<Map<String, Object>>();
        if (wapMenuList != null) {
            for (MenuList childMenu : wapMenuList.getChildList()) {
                // Every group whose name does not contain 首页菜单 becomes its own platform section.
                // This differs from the home builder, which reads only one group.
                if (!childMenu.getMenu().getMenuName().contains("首页菜单")) {
                    List<MenuEntity> list = new ArrayList<MenuEntity>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    for (MenuList cchildMenu : childMenu.getChildList()) {
                        MenuList.Menu menu = cchildMenu.getMenu();
                        // Unlike the home builder, native_app children are turned into entries
                        // here, and they keep their main class name when one is given.
                        MenuEntityOne menuEntity = new MenuEntityOne();
                        menuEntity.setMenuName(menu.getMenuName());
                        if (!StringUtil.isEmptyOrNull(menu.getUrl()) &&
                                menu.getUrl().indexOf("wap/eventCase/index.json") != -1) {
                            menuEntity.setShowMsgCount(true);
                            platformMyEventCase = menuEntity;
                        } else if (!StringUtil.isEmptyOrNull(menu.getUrl()) &&
                                menu.getUrl().indexOf("wap/event/index.json") != -1) {
                            menuEntity.setShowMsgCount(true);
                            platformMyEvent = menuEntity;
                        }
                        menuEntity.setMenuIcon(FileUtil.getFilePath(menu.getIcon()));
                        menuEntity.setMenuType(menu.getMenuType());
                        if ("wap".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getUrl())) {
                            if (menu.getUrl().contains("sq-oa-web")) {
                                menuEntity.setUrl(ServiceUrlConfig
                                        .GET_OA_SERVER_URL() + menu.getUrl());
                            } else if (menu.getMenuName().contains("操作手册")) {
                                menuEntity.setUrl(menu.getUrl());
                            } else {
                                menuEntity.setUrl(ServiceUrlConfig
                                        .GET_SERVER_URL() + menu.getUrl());
                            }
                        } else if ("native_app".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getMain())) {
                            menuEntity.setMain(menu.getMain());
                        } else if ("external_app".equals(menu.getMenuType())
                                && !StringUtil.isEmptyOrNull(menu.getMain())
                                && !StringUtil.isEmptyOrNull(menu.getPackageName())) {
                            menuEntity.setMain(menu.getMain());
                            menuEntity.setPackageName(menu.getPackageName());
                        }
                        menuEntity.setOrder(StringUtil.isEmptyOrNull(menu.getOrder()) ? "0" : menu.getOrder());
                        list.add(menuEntity);
                    }
                    // Each section's entries are sorted by their own order before the section map
                    // is filled. The casts hold because only MenuEntityOne items are added to the
                    // list.
                    Collections.sort(list, new Comparator<MenuEntity>() {
                        @Override
                        public int compare(MenuEntity lhs, MenuEntity rhs) {
                            return StringUtil.compareTo(((MenuEntityOne) lhs).getOrder(), ((MenuEntityOne) rhs).getOrder());
                        }
                    });
                    map.put(MENU_LIST, list);
                    map.put(MENU_BAR, childMenu.getMenu().getMenuName());
                    // Only a null group order becomes "0"; an empty string is kept as it is. Item
                    // orders above use isEmptyOrNull instead.
                    map.put(MENU_ORDER, childMenu.getMenu().getOrder() == null ? "0" : childMenu.getMenu().getOrder());
                    listPlatform.add(map);
                }

            }
            // Once the tree is cleared, a later call of either builder returns empty results until
            // wapMenuList is assigned again. This is why getMenuListMain must be called before
            // this method for the same tree.
            wapMenuList = null;
        }
        // Sections are ordered by MENU_ORDER. toString is called on values this method always
        // stores as non-null Strings. With no tree, the sort runs on an empty list.
        Collections.sort(listPlatform, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return StringUtil.compareTo(lhs.get(MENU_ORDER).toString(), rhs.get(MENU_ORDER).toString());
            }
        });
        return listPlatform;
    }


    /**
     * 获取首页漏斗1菜单列表
     */
    public static final ArrayList<MenuEntity> getIndexMenu1(Context context) {
        // Fixed home shortcuts built in code: icons are drawable resource ids and URLs come from
        // ServiceUrlConfig constants. No sort is applied, so the order of the add calls is the
        // list order.
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("案件上报");
        menuEntity.setDrawableIcon(R.drawable.index_menu_1);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_EVENTCASE_ADD);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("我的案件");
        menuEntity.setDrawableIcon(R.drawable.index_menu_2);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_EVENTCASE_INDEX);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("公文待办");
        menuEntity.setDrawableIcon(R.drawable.index_menu_3);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("通知公告");
        menuEntity.setDrawableIcon(R.drawable.index_menu_3);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_NOTICE);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取首页漏斗2菜单列表
     */
    public static final ArrayList<MenuEntity> getIndexMenu2(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // MenuEntityTwo tiles carry count text and a background drawable id. Here every count
        // starts as "- -" and no URL is set.
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("今日上报");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.corner_blue_a);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月受理");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.corner_green);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月办结");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.corner_yellow);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月延期");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.corner_red);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取首页漏斗3菜单列表
     */
    public static final ArrayList<MenuEntity> getIndexMenu3(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // The count text is fixed in code, and each tile pairs its own background drawable with a
        // text colour parsed from a hex string by Color.parseColor.
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月采集");
        menuEntity.setCount("60");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg1);
        menuEntity.setTextColor(Color.parseColor("#66a8ff"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月办结");
        menuEntity.setCount("55");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg2);
        menuEntity.setTextColor(Color.parseColor("#33d646"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("待办量");
        menuEntity.setCount("45");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg3);
        menuEntity.setTextColor(Color.parseColor("#ffcd85"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("督办量");
        menuEntity.setCount("10");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg4);
        menuEntity.setTextColor(Color.parseColor("#ff7f66"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取首页漏斗4菜单列表
     */
    public static final ArrayList<MenuEntity> getIndexMenu4(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月重点人口走访");
        menuEntity.setCount("315");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item6_bg1);
        menuEntity.setTextColor(Color.parseColor("#999999"));
        // Both tiles show the unit 次 ("times") after the count. Counts are stored as text, so
        // "6.5" is shown as written, with no number formatting.
        menuEntity.setShowUnit(true);
        menuEntity.setUnit("次");
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("人均走访");
        menuEntity.setCount("6.5");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item6_bg1);
        menuEntity.setTextColor(Color.parseColor("#999999"));
        menuEntity.setShowUnit(true);
        menuEntity.setUnit("次");
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取服务平台菜单1列表
     */
    public static final ArrayList<MenuEntity> getPlatformMenu1(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Fixed platform entries with drawable icons and ServiceUrlConfig URLs. Unlike the
        // server-built sections, this list is neither sorted nor assigned to the static event
        // fields.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("案件上报");
        menuEntity.setDrawableIcon(R.drawable.icon_work01);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_EVENTCASE_ADD);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("我的案件");
        menuEntity.setDrawableIcon(R.drawable.icon_work02);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_EVENTCASE_INDEX);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("辖区案件");
        menuEntity.setDrawableIcon(R.drawable.icon_work04);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_EVENTCASE_INDEXHISTORY);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("我的巡查");
        menuEntity.setDrawableIcon(R.drawable.icon_work10);
        menuEntity.setUrl(ServiceUrlConfig.URL_TEST);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        return menuList;
    }

    /**
     * 获取服务平台菜单2列表
     */
    public static final ArrayList<MenuEntity> getPlatformMenu2(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("事件采集");
        menuEntity.setDrawableIcon(R.drawable.icon_work01);
        menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_ADD);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("我的事件");
        menuEntity.setDrawableIcon(R.drawable.icon_work02);
        menuEntity.setUrl(ServiceUrlConfig.URL_EVENT_INDEX);
        menuEntity.setMenuType("wap");
        // This is the only entry in this list with the message-count flag set.
        menuEntity.setShowMsgCount(true);
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("超期事件");
        menuEntity.setDrawableIcon(R.drawable.icon_work03);
        menuEntity.setUrl(ServiceUrlConfig.URL_OVER);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("辖区事件");
        menuEntity.setDrawableIcon(R.drawable.icon_work04);
        menuEntity.setUrl(ServiceUrlConfig.URL_HISTORY);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("重点人群");
        menuEntity.setDrawableIcon(R.drawable.icon_work07);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_IMCROWD);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("人员走访");
        menuEntity.setDrawableIcon(R.drawable.icon_work07);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_VISIT);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取服务平台菜单3列表
     */
    public static final ArrayList<MenuEntity> getPlatformMenu3(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Several entries share the icon_work09 drawable. The list keeps the order of the add
        // calls.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("颐养之家");
        menuEntity.setDrawableIcon(R.drawable.icon_work08);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_YYZJ);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("党内活动");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_PARTYACTIVITY);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        
        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("扶贫走访");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_POORVISIT);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        
        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("贫困户管理");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_POORLIST);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        
        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("综合查询");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_POORSEARCH);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取服务平台菜单4列表
     */
    public static final ArrayList<MenuEntity> getPlatformMenu4(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Entries are added in display order. Where setUrl is not called, the entry keeps
        // MenuEntityOne's default URL value.
        MenuEntityOne menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("日程安排");
        menuEntity.setDrawableIcon(R.drawable.icon_work08);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("工作日志");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_YANSHI_GZRZ);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("公文待办");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityOne();
        menuEntity.setMenuName("通知公告");
        menuEntity.setDrawableIcon(R.drawable.icon_work09);
        menuEntity.setUrl(ServiceUrlConfig.URL_LF_NOTICE);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * 获取个人中心菜单列表
     */
    public static final ArrayList<MenuEntity> getMineMenu(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // MenuEntityThree entries for native screens. main holds the fully qualified activity
        // class name from Class.getName(). The icon field holds the drawable resource id written
        // as decimal text, unlike the server-built menus, where it holds a file path.
        MenuEntityThree menuEntity = new MenuEntityThree();
        menuEntity.setMenuName("个人信息");
        menuEntity.setMenuIcon(String.valueOf(R.drawable.icon_mine01));
        menuEntity.setMain(MineCenterActivity.class.getName());
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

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
     * 获取帮助中心菜单列表
     */
    public static final ArrayList<MenuEntity> getMineHelp(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Help topics use the base MenuEntity with only a name and the native_app type set. They
        // have no icon, URL or main class.
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setMenuName("下载和注册");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("工作台");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("消息中心");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("工作圈");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("案件办理");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("通用办公");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("统计分析");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.setMenuName("个人中心");
        menuEntity.setMenuType("native_app");
        menuList.add(menuEntity);
        return menuList;
    }


    /**
     * The same four tiles, counts and text colours as getIndexMenu3; only the background drawables
     * differ, using the _new variants.
     */
    public static final ArrayList<MenuEntity> getIndexMenu5(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月采集");
        menuEntity.setCount("60");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg1_new);
        menuEntity.setTextColor(Color.parseColor("#66a8ff"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月办结");
        menuEntity.setCount("55");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg2_new);
        menuEntity.setTextColor(Color.parseColor("#33d646"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("待办量");
        menuEntity.setCount("45");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg3_new);
        menuEntity.setTextColor(Color.parseColor("#ffcd85"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("督办量");
        menuEntity.setCount("10");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg4_new);
        menuEntity.setTextColor(Color.parseColor("#ff7f66"));
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * Two visit tiles with the same names, counts and unit as getIndexMenu4. Here both use the
     * item5 bg1_new background and blue text instead of grey.
     */
    public static final ArrayList<MenuEntity> getIndexMenu6(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月重点人口走访");
        menuEntity.setCount("315");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg1_new);
        menuEntity.setTextColor(Color.parseColor("#66a8ff"));
        menuEntity.setShowUnit(true);
        menuEntity.setUnit("次");
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("人均走访");
        menuEntity.setCount("6.5");
        menuEntity.setBackgroundColor(R.drawable.fragment_index_zhlf_gl_list_item5_bg1_new);
        menuEntity.setTextColor(Color.parseColor("#66a8ff"));
        menuEntity.setShowUnit(true);
        menuEntity.setUnit("次");
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }

    /**
     * The same four tiles and "- -" counts as getIndexMenu2. Each tile here uses a new_index
     * background and also has a ServiceUrlConfig URL set.
     */
    public static final ArrayList<MenuEntity> getIndexMenu7(Context context) {
        ArrayList<MenuEntity> menuList = new ArrayList<MenuEntity>();
        MenuEntityTwo menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("今日上报");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.new_index_1);
        menuEntity.setUrl(ServiceUrlConfig.URL_ZHLF_JRSB);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月受理");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.new_index_2);
        menuEntity.setUrl(ServiceUrlConfig.URL_ZHLF_BYSL);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月办结");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.new_index_3);
        menuEntity.setUrl(ServiceUrlConfig.URL_ZHLF_BYBJ);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);

        menuEntity = new MenuEntityTwo();
        menuEntity.setMenuName("本月延期");
        menuEntity.setCount("- -");
        menuEntity.setBackgroundColor(R.drawable.new_index_4);
        menuEntity.setUrl(ServiceUrlConfig.URL_ZHLF_BYYQ);
        menuEntity.setMenuType("wap");
        menuList.add(menuEntity);
        return menuList;
    }
}
