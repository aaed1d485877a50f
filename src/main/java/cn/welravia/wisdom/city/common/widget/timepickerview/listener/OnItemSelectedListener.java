/*
 * Callback interface whose single method receives the index of the selected item.
 */
package cn.welravia.wisdom.city.common.widget.timepickerview.listener;

/**
 * OnItemSelected通知接口
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
