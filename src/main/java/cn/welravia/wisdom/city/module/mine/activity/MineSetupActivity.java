/*
 * Builds the settings screen with three rows: help opens MineHelpActivity, about opens
 * MineVersionInfoActivity, and the cache row shows the current cache size. Tapping the cache row
 * asks for confirmation, then runs CleanDataThread. That task clears the external and internal
 * caches off the main thread, sends the new size to mHandler to refresh the row, and finally
 * reports how much was cleared.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.utils.DataCleanUtil;

/**
 * 功能描述：	设置界面
 */
public class MineSetupActivity extends BaseActivity {

    private CommonTitleView titleView;
    private RelativeLayout mineHelp;
    private TextView cache;
    private RelativeLayout cacheLayout;
    /**
     * Holds the cache-size text captured at confirmation time. The completion message needs the
     * size from before clearing, but by then the row already shows the new size.
     */
    private String cleanCache = "";
    private RelativeLayout aboutLayout;

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleText("设置");

        mineHelp = (RelativeLayout) findViewById(R.id.mineHelp);
        mineHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineSetupActivity.this, MineHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        cache = (TextView) findViewById(R.id.cache);
        // Sets the initial size shown in the row when the screen opens.
        cache.setText(DataCleanUtil.getCacheSize(mContext));

        cacheLayout = (RelativeLayout) findViewById(R.id.cacheLayout);
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定清除缓存吗？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is read before the task starts, because the handler later
                        // overwrites the row's text with the size after clearing.
                        cleanCache = cache.getText().toString();
                        dialog.dismiss();
                        // The string argument is not used by doInBackground.
                        new CleanDataThread().execute("");
                    }
                }, null);
            }
        });

        aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineVersionInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.mine_setup;
    }

    /**
     * 开启数据清除线程
     */
    class CleanDataThread extends AsyncTask<String, Integer, Boolean> {
        /**
         * Assigned in onPreExecute and dismissed in onPostExecute, so it is only valid while a
         * clean is running.
         */
        private AlertDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = AlertDialogUtils.showLoadingDialog(mContext, "正在清理缓存，请稍候...");
            // Not cancelable, so the loading dialog cannot be dismissed until cleaning finishes.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            DataCleanUtil.cleanExternalCache(mContext);
            DataCleanUtil.cleanInternalCache(mContext);
            // doInBackground runs on a worker thread, so the new size is handed to mHandler, whose
            // handleMessage sets the TextView, rather than being set from this thread.
            Message message = new Message();
            message.obj = DataCleanUtil.getCacheSize(mContext);
            mHandler.sendMessage(message);
            // Always returns true; onPostExecute never looks at the result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The reported amount is cleanCache, the text the row showed when the user confirmed,
            // not the size left after clearing.
            AlertDialogUtils.showAlertDialog(mContext, "清除完成，共清除" + cleanCache + "缓存！");
        }

    }

    /**
     * Only msg.obj is used: its value is turned into text with String.valueOf and shown in the
     * cache row, while the what argument is ignored.
     */
    private BaseHandler mHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg, int what) {
            cache.setText(String.valueOf(msg.obj));
        }
    };
}
