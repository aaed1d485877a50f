/*
 * Holds a permission name as a string constant in a nested class.
 */
package cn.welravia.wisdom.city;

public final class Manifest{
    public static final class permission {
        public static final String city = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.ffcs.wisdom.city";
    }
}
