/*
 * Callback with one method that is passed an Object when something is dismissed.
 */
package cn.welravia.wisdom.city.common.widget.timepickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
