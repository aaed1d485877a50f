/*
 * Shows a title and description taken from the "title" and "description" intent extras in a
 * dialog-like screen; either button closes it.
 */
package cn.welravia.wisdom.city.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;

public class PushActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_content;

    TextView tv_title;

    Button btn_close;

    Button btn_sure;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_push;
    }

    @Override
    protected void initComponents() {
        tv_title = (TextView) findViewById(R.id.dialog_title);
        tv_content = (TextView) findViewById(R.id.content);
        btn_close = (Button) findViewById(R.id.dialog_close);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_content.setText(getIntent().getStringExtra("description"));

        btn_close.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * btn_close and btn_sure both use this handler, so they behave the same and only finish.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
