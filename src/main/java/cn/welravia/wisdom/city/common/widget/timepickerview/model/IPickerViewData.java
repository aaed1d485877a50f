package cn.welravia.wisdom.city.common.widget.timepickerview.model;

/**
 * 选择器数据对象需实现IPickerViewData
 */
public interface IPickerViewData {

    /**
     * 实现此接口后，返回需要在PickerView上显示的Item Text
     */
    String getPickerViewText();

}
