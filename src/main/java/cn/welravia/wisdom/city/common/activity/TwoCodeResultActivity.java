/*
 * Shows a scan result passed in the "result" extra under a fixed title; the close button finishes
 * the screen.
 */
package cn.welravia.wisdom.city.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;

/**
 * <p/>
 * 二维码扫描结果展示
 *
 */
public class TwoCodeResultActivity extends BaseActivity {
    private TextView tv_result;
    private Button btn_close;
    private TextView tv_title;

    @Override
    protected int getMainContentViewId() {
        return R.layout.two_code_result_activity;
    }

    @Override
    protected void initComponents() {
        tv_result = (TextView) findViewById(R.id.result);
        btn_close = (Button) findViewById(R.id.dialog_close);
        tv_title = (TextView) findViewById(R.id.dialog_title);

        tv_title.setText("扫描结果");
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // If the extra is missing, s is null and string concatenation shows "扫描结果:null".
        String s = getIntent().getStringExtra("result");
        tv_result.setText("扫描结果:" + s);
    }
}
