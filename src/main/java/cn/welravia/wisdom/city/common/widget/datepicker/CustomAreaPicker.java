/*
 * Shows a screen-wide dialog at the bottom of the screen holding one scrolling picker filled with
 * a fixed list of district names. The chosen name is passed to a ResultHandler when the select
 * button is tapped. The constructor builds the dialog and views, then fills the picker. Each show
 * call refills the list, attaches the selection listener, selects the starting entry and opens the
 * dialog. The picker's current choice is mirrored in selectArea, which is what the handler
 * receives; cancel only dismisses.
 */
package cn.welravia.wisdom.city.common.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.util.ArrayList;

public class CustomAreaPicker {
    public interface ResultHandler {
        void handle(String area);
    }

    public enum SCROLL_TYPE {
        HOUR(1), MINUTE(2);

        public int value;

        private SCROLL_TYPE(int value) {
            this.value = value;
        }
    }

    private DatePickerView year_pv;
    private Context context;
    private Dialog datePickerDialog;
    private ResultHandler handler;
    private int scrollUnits = SCROLL_TYPE.HOUR.value + SCROLL_TYPE.MINUTE.value;
    /**
     * Set true in the constructor; the public methods return early while it is false.
     */
    private boolean canAccess = false;
    private TextView tv_cancle;
    private TextView tv_select;

    /**
     * Written by show and by the picker's select listener, then sent unchanged on confirm. It
     * holds the value passed to show, or the default, until the user scrolls.
     */
    String selectArea ="";

    private ArrayList<String> areas = new ArrayList<>();

    public CustomAreaPicker(Context context, ResultHandler resultHandler) {
        canAccess = true;
        this.context = context;
        this.handler = resultHandler;
        initDialog();
        initView();
        initAreas();
    }

    private void initDialog() {
        // The null check keeps the dialog from being rebuilt if this runs again.
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(context, R.style.TimePickerDialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_area_picker);

            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            // Full screen width; combined with bottom gravity, the dialog spans the bottom edge.
            p.width = dm.widthPixels; // 宽度与屏幕同宽
            window.setAttributes(p); // 设置生效
        }
    }

    private void initView() {
        // These ids come from custom_area_picker, which initDialog sets as content, so initView
        // must run after it.
        year_pv = (DatePickerView) datePickerDialog.findViewById(R.id.year_pv);
        tv_cancle = (TextView) datePickerDialog.findViewById(R.id.tv_cancle);
        tv_select = (TextView) datePickerDialog.findViewById(R.id.tv_select);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(selectArea);
                datePickerDialog.dismiss();
            }
        });

    }

    private void initParameter() {

    }

    /**
     * The list is cleared first, so the repeated calls from the constructor and from each show
     * never duplicate entries.
     */
    private void initAreas() {
        initArrayList();
        areas.add("南昌市");
        areas.add("东湖区");
        areas.add("西湖区");
        areas.add("青云谱区");
        areas.add("青山湖区");
        areas.add("湾里区");
        areas.add("新建区");
        areas.add("南昌县");
        areas.add("进贤县");
        areas.add("安义县");
        areas.add("高新区");
        areas.add("红谷滩新区");
        areas.add("经开区");

        loadComponent();
    }

    private void initArrayList() {
        if (areas == null)
            areas = new ArrayList<>();
        areas.clear();
    }


    private void loadComponent() {
        year_pv.setData(areas);
        // Index 0 is the first name added.
        year_pv.setSelected(0);
        executeScroll();
    }

    private void addListener() {
        year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selectArea = text;
            }
        });
    }

    private void executeScroll() {
        // Scrolling is enabled only when there are at least two entries.
        year_pv.setCanScroll(areas.size() > 1);
    }

    public void show(String area) {
        selectArea = area;
        // A null or empty area makes the confirmed value default to the first list entry, while
        // setSelectedArea below still receives the original argument.
        if(TextUtils.isEmpty(area)){
            selectArea="南昌市";
        }
        if (!canAccess) {
            return;
        }else {
            canAccess = true;
            initParameter();

            // Rebuilding the list resets the picker to index 0 before the requested area is
            // selected.
            initAreas();

            // From here on, each scroll selection overwrites selectArea.
            addListener();

            setSelectedArea(area);

            datePickerDialog.show();
        }

    }

    /**
     * 设置是否循环滚动
     *
     * @param canScroll 是否循环滚动
     */
    public void setIsLoop(boolean canScroll) {
        if (!canAccess) {
            return;
        }
        year_pv.setIsLoop(canScroll);
    }

    /**
     * 设置是否循环滚动
     *
     * @param canScroll 是否循环滚动
     */
    public void setYearIsLoop(boolean canScroll) {
        if (!canAccess) {
            return;
        }
        year_pv.setIsLoop(canScroll);
    }


    /**
     * 设置选中区域
     *
     * @param area 区域名称
     */
    public void setSelectedArea(String area) {
        if (!canAccess) {
            return;
        }
            // Selects by name, then re-evaluates whether scrolling is allowed.
            year_pv.setSelected(area);
            executeScroll();
    }

}
