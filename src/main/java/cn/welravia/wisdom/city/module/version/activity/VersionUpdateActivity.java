/*
 * Shows the installed version next to the offered one and, when the user taps the button, hands
 * the package download to AppUtil. initComponents reads the VersionCheckResp passed under the
 * intent extra "entity", fills the texts from its app info and keeps it in a field. onClick later
 * reads that field to build a LifeAppEntity and a target file, then passes both, with the progress
 * bar, to AppUtil.getExternalApp.
 */
package cn.welravia.wisdom.city.module.version.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.po.LifeAppEntity;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.wisdom.city.utils.AppUtil;
import cn.welravia.wisdom.city.utils.FileUtil;

import java.io.File;

/**
 * 版本升级
 */
public class VersionUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	// 当前版本：
	private TextView tvVersionInfo;
	// 标题部分
	private CommonTitleView mMyTitleView;
	// 内容标题：新版本：
	private TextView tvNewVersionInfo;
	// 返回的数据
	private VersionCheckResp versionCheckResp;
	// 内容
	private TextView content;
	// 点击按钮、进度条
	private Button updateBtn;
	private ProgressBar progressBar;

	@Override
	protected int getMainContentViewId() {
		
		return R.layout.version_check;
	}
	/**
	 * 初始化
	 */
	@Override
	protected void initComponents() {
		// 返回数据
		VersionCheckResp versionCheckResp = (VersionCheckResp) this.getIntent().getExtras()
				.getSerializable("entity");
		// Kept in the field because onClick reads it later. The local variable of the same name
		// hides the field until this assignment.
		this.versionCheckResp = versionCheckResp;

		// 内容
		this.content = (TextView) this.findViewById(R.id.content);
		content.setText(versionCheckResp.getData().getAppInfo().getDescription());
		// 版本信息
		this.tvVersionInfo = (TextView) this.findViewById(R.id.tvVersionInfo);
		this.tvVersionInfo.setText("当前版本："
				+ AppHelper.getVersionName(mContext));
		this.tvNewVersionInfo = (TextView) this
				.findViewById(R.id.tvNewVersionInfo);
		// The "新版本" line shows the app name from the response, not a version number.
		this.tvNewVersionInfo.setText("新版本："
				+ versionCheckResp.getData().getAppInfo().getAppName());
		// 按钮
		this.updateBtn = (Button) this.findViewById(R.id.download_Button01);
		this.updateBtn.setOnClickListener(this);

		// 头部信息
		this.mMyTitleView = (CommonTitleView) this.findViewById(R.id.my_title_view);
		this.mMyTitleView.setTitleText("版本升级");
		// INVISIBLE hides both title buttons but keeps the space they take in the layout.
		this.mMyTitleView
				.setLeftButtonVisibility(View.INVISIBLE);
		this.mMyTitleView.setRightButtonVisibility(View.INVISIBLE);
		// 进度条
		this.progressBar = (ProgressBar) this.findViewById(R.id.download_ProgressBar01);

	}

	/**
	 * 数据
	 */
	@Override
	protected void initData() {

	}

	/**
	 * 请求
	 */
	@Override
	public void onClick(View v) {
		// The file name is the MD5 of the app name, so the same app name always maps to the same
		// .apk path in the app's private files directory.
		String fileName = new MD5().getMD5ofStr(versionCheckResp.getData().getAppInfo()
				.getAppName());
		File fileApk = new File(VersionUpdateActivity.this.getFilesDir()
				+ File.separator + fileName + ".apk");
		LifeAppEntity entity = new LifeAppEntity();
		// The publish URL goes through FileUtil.getFilePath before it is used as the download
		// address. File size and app name travel with it, and AppUtil receives the progress bar
		// along with the entity and target file.
		entity.setAppdown(FileUtil.getFilePath(versionCheckResp.getData().getAppInfo()
				.getPublishUrl()));
		entity.setQuantity(versionCheckResp.getData().getAppInfo().getFileSize());
		entity.setMenu_name(versionCheckResp.getData().getAppInfo().getAppName());
		AppUtil.getInstance().getExternalApp(VersionUpdateActivity.this,
				progressBar, entity, fileApk);
	}

}
