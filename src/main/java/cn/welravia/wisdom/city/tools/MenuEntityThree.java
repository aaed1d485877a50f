package cn.welravia.wisdom.city.tools;

/**
 * 列表菜单项(我的页面)：图标为drawable id的文字
 */
public class MenuEntityThree extends MenuEntity {
}
