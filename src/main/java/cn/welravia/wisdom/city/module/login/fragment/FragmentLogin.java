/*
 * Runs the login screen. initComponents wires the views, and initData restores the saved user name
 * and save-password flag; unless the activity was opened from the pattern screen, it also runs a
 * version check. Depending on the reply, that check offers an upgrade or forwards to fingerprint
 * or pattern login. The login button hands a LoginPo to DoLogin. The forgot-password popup works
 * in order: it fetches the user's phone number and sends an SMS code it generates and stores under
 * "vecation_code". Typing those six digits unlocks the second step, which posts the new password.
 * checkCode, msgCode, timeCount and forgotPop are fields because callbacks and the countdown reach
 * them after showForgotPop returns.
 */
package cn.welravia.wisdom.city.module.login.fragment;

import static cn.welravia.wisdom.city.config.Constant.IS_APP;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils.AlertDialogListener;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.config.Constant.APP;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.login.FingerprintDialog;
import cn.welravia.wisdom.city.module.login.activity.DoLogin;
import cn.welravia.wisdom.city.module.login.activity.LoginPatternActivity;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.po.LoginPo;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the logo, login button and root view; see onClick at the
 * end.
 */
public class FragmentLogin extends BaseFragment implements OnClickListener {

	private EditText userNameEt;

	private EditText passwordEt;

	private CheckBox savePasswordCheckBox;

	/**
	 * Set only by versionCheck and sent with every login, so it stays null when the check was
	 * skipped or threw before reaching it.
	 */
	private String versionCode;

	private String versionName;

	/**
	 * Version name cut at its last underscore, e.g. "a_b_c" gives "a_b"; sent as "versionType" in
	 * the check request.
	 */
	private String versionType;

	private String userName;

	private String passWord;

	/**
	 * Lower-case MD5 of the trimmed password; LoginPo carries both this and the plain text.
	 */
	private String passWordMD5;

	/**
	 * Push channel sent with the login; see login for where it comes from.
	 */
	private String channelId;

	private BaseVolleyBo baseVolleyBo;

	private TextView forgotTv;// 忘记密码

	private PopupWindow forgotPop;

	/**
	 * One countdown shared by every popup opened; started only when the SMS request reports
	 * resultCode "0".
	 */
	private TimeCount timeCount;

	/**
	 * Tag such as "(K55)" shown beside the remaining seconds and sent as "id" with the SMS
	 * request.
	 */
	private String msgCode;

	/**
	 * Held as a field so TimeCount can update it; reassigned each time the popup is built.
	 */
	private Button checkCode;

	/**
	 * Gson copy of the whole version reply, passed to VersionUpdateActivity as the "entity" extra.
	 */
	private VersionCheckResp versionCheckResp;

	private ImageView bgImg;

	/**
	 * Kept so onResume can look up bgImg after initComponents has run.
	 */
	private View view;

	@Override
	protected void initComponents(View view) {
		this.view = view;
		// Later methods re-create this when null, so each entry point can assume it exists.
		this.baseVolleyBo = new BaseVolleyBo(this.mContext);
		TextView login_logo1 = (TextView) view.findViewById(R.id.login_logo1);
		ImageView login_logo = (ImageView) view.findViewById(R.id.login_logo);
		// SONGXI swaps the image logo for a text logo, but only if the layout has login_logo1;
		// otherwise both views keep their layout defaults.
		if (IS_APP == APP.SONGXI) {
			if (login_logo1 != null) {
				login_logo1.setText("松溪县智慧城管");
				login_logo1.setVisibility(View.VISIBLE);
				login_logo.setVisibility(View.GONE);
			}
		} else {
			login_logo.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.logo).setOnClickListener(this);
		view.findViewById(R.id.loginBtn).setOnClickListener(this);
		view.findViewById(R.id.loginRoot).setOnClickListener(this);
		userNameEt = (EditText) view.findViewById(R.id.userName);
		passwordEt = (EditText) view.findViewById(R.id.password);
		savePasswordCheckBox = (CheckBox) view.findViewById(R.id.savePasswordCheckBox);
		// Persists the box under "savePassWord" on every change, including the programmatic
		// setChecked in initData.
		savePasswordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					AppContextUtil.setBoolean(mContext, "savePassWord", true);
				} else {
					AppContextUtil.setBoolean(mContext, "savePassWord", false);
				}
			}
		});
		// Clicking the whole row toggles the box, which in turn fires the listener above.
		view.findViewById(R.id.savePassword).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				savePasswordCheckBox.setChecked(!savePasswordCheckBox.isChecked());
			}
		});
		forgotTv = (TextView) view.findViewById(R.id.forgotTv);// 忘记密码
		forgotTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A user name is required first because both the phone lookup and the reset
				// request are keyed by it.
				if ("".equals(userNameEt.getText().toString().trim())) {
					TipsToast.makeErrorTips(mContext, "请输入用户名");
				} else {
					showForgotPop(view);
				}

			}
		});

		// 60000 ms in total with a tick about every 1000 ms, which drives the seconds shown on
		// checkCode.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	@Override
	protected void initData(View view) {
		//此处将保存的用户名显示出来
		if (!StringUtil.isEmptyOrNull(AppContextUtil.getValue(mContext, "userName"))) {
			userNameEt.setText(AppContextUtil.getValue(mContext, "userName"));
		}

		// getBoolean may return null when the key was never written, and that case is treated as
		// unchecked.
		savePasswordCheckBox.setChecked(AppContextUtil.getBoolean(mContext, "savePassWord") == null ? false : AppContextUtil
				.getBoolean(mContext, "savePassWord"));

		// Skipped only when the "from" extra equals "pattern"; a missing or different value still
		// runs the check.
		if (StringUtil.isEmptyOrNull(getActivity().getIntent().getStringExtra("from")) || !getActivity().getIntent().getStringExtra("from").equals("pattern")) {
			versionCheck();
		}

	}

	@Override
	protected int getFragmentViewId() {
		// Layout chosen by the build-wide IS_APP flag; LuoFangGL and JinJiang share one layout.
		if (IS_APP == APP.LuoFangGL||IS_APP == APP.JinJiang) {
			return R.layout.zhlf_gl_fragment_login;
		} else if (IS_APP == APP.NanChang) {
			return R.layout.zhnc_gz_fragment_login;
		} else {
			return R.layout.fragment_login;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The background image is looked up and its animation restarted on every resume.
		if (IS_APP == APP.LuoFangGL) {
			bgImg = (ImageView) view.findViewById(R.id.bgImg);
			CommonAnimUtil.moveAnywhere(this.mContext, bgImg);
		}
	}

	private void showForgotPop(View v) {

		// 获取LayoutInflater实例
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// 获取忘记密码布局
		final View convertView = layoutInflater.inflate(R.layout.forgot_password_layout, null);
		final LinearLayout step1 = (LinearLayout) convertView.findViewById(R.id.step1);
		final LinearLayout step2 = (LinearLayout) convertView.findViewById(R.id.step2);
		final TextView phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
		final EditText editTextView = (EditText) convertView.findViewById(R.id.editTextView);
		final EditText setPword = (EditText) convertView.findViewById(R.id.setPword);
		final EditText verifyPword = (EditText) convertView.findViewById(R.id.verifyPword);
		ImageView closeBtn = (ImageView) convertView.findViewById(R.id.closeBtn);

		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}

		// Fires as soon as the popup opens; phoneTv stays empty if the request fails (onError does
		// nothing) or "data" has no mobile.
		RequestParamsMap requestParams = new RequestParamsMap();
		requestParams.put("username", userNameEt.getText().toString().trim());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_MOBILE_INFO, requestParams, new BaseRequestListener(mContext) {

			@Override
			protected void onError(String error) {
			}

			@Override
			protected void onSuccess(String json) {
				try {
					JSONObject data = new JSONObject(json).getJSONObject("data");

					if (!data.isNull("mobile")) {
						phoneTv.setText(JsonUtil.getValue(data, "mobile"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		final Button nextBtn = (Button) convertView.findViewById(R.id.nextBtn);
		// Next stays faded (alpha 20 of 255) and disabled until a matching code is typed.
		nextBtn.getBackground().setAlpha(20);// 0~255透明度值
		nextBtn.setEnabled(false);
		checkCode = (Button) convertView.findViewById(R.id.checkCode);
		checkCode.setText("获取验证码");
		checkCode.setOnClickListener(new OnClickListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.FROYO)
			public void onClick(View view) {
				// 获取六位随机验证码
				int numcode = 100000 + new SecureRandom().nextInt(900000);
				// Stored before the request is sent, so the value compared in onTextChanged exists
				// whatever the send result.
				AppContextUtil.setValue(mContext, "vecation_code", String.valueOf(numcode));
				// 获取随机字母和数字
				msgCode = getMsgCode();
				System.out.println("msgCode:" + msgCode);
				// 异步发送短信
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", phoneTv.getText().toString());// 手机号码
				map.put("code", String.valueOf(numcode));// 验证码
				map.put("id", msgCode);// 验证码的样式(字母+数字)
				String json = JsonUtil.toJson(map);
				RequestParamsMap params = new RequestParamsMap();
				params.put("param", Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
				baseVolleyBo.sendRequest(ServiceUrlConfig.URL_SEND_MSG, params, new BaseRequestListener(mContext) {

					@Override
					protected void onError(String error) {
					}

					@Override
					protected void onSuccess(String json) {
						try {
							String status = new JSONObject(json).getJSONObject("data").getString("resultCode");

							if ("0".equals(status)) {
								// On any other resultCode the countdown never starts and checkCode
								// stays clickable for another try.
								timeCount.start();
							} else {
								TipsToast.makeErrorTips(mContext, "获取验证码失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		editTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Compared only at exactly six characters; any other length disables Next again.
				// An empty stored value, cleared by timeout, close or reset, gives the timeout
				// message instead.
				if (s.length() == 6) {
					String localCode = AppContextUtil.getValue(mContext, "vecation_code");
					if (localCode == null || "".equals(localCode)) {
						TipsToast.makeErrorTips(mContext, "验证码超时，请重新获取");
					} else if (localCode.equals(s.toString())) {
						nextBtn.getBackground().setAlpha(255);// 0~255透明度值
						nextBtn.setEnabled(true);
					} else {
						TipsToast.makeErrorTips(mContext, "验证码错误");
					}
				} else {
					nextBtn.getBackground().setAlpha(20);// 0~255透明度值
					nextBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel does not call onFinish, so checkCode keeps its last countdown text and
				// stays unclickable, and the stored code is kept.
				timeCount.cancel();
				step1.setVisibility(View.GONE);
				step2.setVisibility(View.VISIBLE);
			}
		});

		Button okBtn = (Button) convertView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void onClick(View v) {
				String newPword = setPword.getText().toString().trim();
				String vPword = verifyPword.getText().toString().trim();
				// An empty password skips this check and is reported by the last branches below.
				// For example, "abc" is too short, while "abcdef" passes on to the match test
				// against the confirmation.
				if (!"".equals(newPword) && newPword.length() < 6) {
					TipsToast.makeErrorTips(mContext, "密码不能少于6位");
				} else {

					if (!"".equals(newPword) && newPword.equals(vPword)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", userNameEt.getText().toString().trim());// 用户名
						map.put("password", newPword);// 新密码
						// The typed SMS code travels with the new password.
						map.put("code", editTextView.getText().toString());// 短信验证码，由服务器核对
						String json = JsonUtil.toJson(map);
						RequestParamsMap params = new RequestParamsMap();
						params.put("param", Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
						baseVolleyBo.sendRequest(ServiceUrlConfig.URL_RESET_PWORD, params, new BaseRequestListener(mContext, "重置密码中...") {

							@Override
							protected void onError(String error) {
							}

							@Override
							protected void onSuccess(String json) {
								try {
									String status = new JSONObject(json).getJSONObject("data").getString("resultCode");

									// Only a "0" result closes and drops the popup. The stored
									// code is cleared after either result, and the finally block
									// always dismisses the progress alert.
									if ("0".equals(status)) {
										forgotPop.dismiss();
										forgotPop = null;
										TipsToast.makeSmileTips(mContext, "密码重置成功");
									} else {
										TipsToast.makeErrorTips(mContext, "密码重置失败");
									}
									AppContextUtil.setValue(mContext, "vecation_code", "");
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									AlertDialogUtils.dismissAlert(mContext);
								}
							}
						});

					} else if ("".equals(newPword)) {
						TipsToast.makeErrorTips(mContext, "密码不能为空");
					} else {
						TipsToast.makeErrorTips(mContext, "密码与确认密码不一致");
					}
				}
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closing also clears the stored code and stops the countdown, so a reopened popup
				// starts fresh.
				forgotPop.dismiss();
				forgotPop = null;
				AppContextUtil.setValue(mContext, "vecation_code", "");
				timeCount.cancel();
			}
		});

		// Focusable so its EditTexts take input and the keyboard resizes the window. Outside
		// touches do not dismiss it, and it is anchored at the bottom of the clicked view's
		// window.
		forgotPop = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		forgotPop.setFocusable(true);
		forgotPop.setOutsideTouchable(false);
		forgotPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		forgotPop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		forgotPop.setBackgroundDrawable(new BitmapDrawable());
		forgotPop.setAnimationStyle(R.style.popwin_anim_style);
		forgotPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 版本检测
	 */
	private void versionCheck() {
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}
		RequestParamsMap params = new RequestParamsMap();
		try {
			versionCode = Integer.toString(AppHelper.getVersionCode(mContext));
			versionName = AppHelper.getVersionName(mContext);
			// With no underscore in the name, lastIndexOf gives -1 and substring throws. The outer
			// catch then logs it and no request is sent, though versionCode is already set.
			versionType = versionName.substring(0, versionName.lastIndexOf("_"));
			// Cached under these keys in the AppContextUtil store.
			AppContextUtil.setValue(mContext, "version_code", versionCode);
			AppContextUtil.setValue(mContext, "version_name", versionName);
			AppContextUtil.setValue(mContext, "version_type", versionType);
			params.put("appVer", versionCode);
			params.put("versionType", versionType);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_CHECK_VERSION, params, new BaseRequestListener(mContext, "版本检测") {

				@Override
				protected void onError(String error) {
				}

				@Override
				protected void onSuccess(String json) {
					try {
						Type type = new TypeToken<VersionCheckResp>() {
						}.getType();
						Gson gson = new Gson();
						// The reply is parsed twice: Gson builds the entity for the update screen,
						// and JSONObject drives the branching below.
						versionCheckResp = gson.fromJson(json, type);
						JSONObject jsonObject = new JSONObject(json);

						String status = JsonUtil.getValue(jsonObject, "status");
						// status "0" means a usable reply; anything else shows an error dialog
						// that finishes the activity.
						if ("0".equals(status)) {
							JSONObject data = jsonObject.getJSONObject("data");
							String resultCode = JsonUtil.getValue(data, "resultCode");
							// QR info is refreshed from the same resultCode before branching.
							initQrCode(resultCode, data);
							// resultCode "1" or "2" takes the no-update path; every other value,
							// including "0", leads to an upgrade dialog.
							if ("1".equals(resultCode) || "2".equals(resultCode)) {
								// 不需要更新
								// 未从手势密码界面进入时，按保存的设置跳转到指纹或手势登录
								if (getActivity().getIntent().getStringExtra("from") == null) {
									boolean savePassWord = AppContextUtil.getBoolean(mContext, "savePassWord");
									String pattern = AppContextUtil.getValue(mContext, "PatternPassword");
									String username = AppContextUtil.getValue(mContext, "userName");
									String password = AppContextUtil.getValue(mContext, "passWord");
									//此处指纹登陆功能
									if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "is_fingerprint"))) {
										if ("true".equals(AppContextUtil.getValue(mContext, "is_fingerprint"))) {
											FingerprintDialog dialog = new FingerprintDialog(getActivity(), false);
											dialog.show();
										} else if (savePassWord && !StringUtil.isEmptyOrNull(pattern) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
											// 跳转到手势密码界面
											startActivity(new Intent(FragmentLogin.this.mContext, LoginPatternActivity.class));
											getActivity().finish();
										}
									} else if (savePassWord && !StringUtil.isEmptyOrNull(pattern) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
										// 跳转到手势密码界面
										startActivity(new Intent(FragmentLogin.this.mContext, LoginPatternActivity.class));
										getActivity().finish();
									}
								}
							} else {
								String title = FragmentLogin.this.mContext.getResources().getString(R.string.upgrade_tips);
								JSONObject appInfo = data.getJSONObject("appInfo");
								String upgrade = JsonUtil.getValue(appInfo, "upgrade");
								// upgrade "0" is forced: both buttons finish this activity, and
								// confirm first opens VersionUpdateActivity.
								if ("0".equals(upgrade)) {
									// 强制更新弹窗
									String strMsg = FragmentLogin.this.mContext.getResources().getString(R.string.find_new_version_forced_upgrade);
									AlertDialogUtils.showAlertDialog(FragmentLogin.this.mContext, title, strMsg, "确定", "退出", new AlertDialogListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(FragmentLogin.this.mContext, VersionUpdateActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("entity", versionCheckResp);
											intent.putExtras(bundle);
											startActivity(intent);
											getActivity().finish();
										}
									}, new AlertDialogListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											getActivity().finish();
										}
									});
								} else {
									// 非强制更新弹窗
									String strMsg = FragmentLogin.this.mContext.getResources().getString(R.string.find_new_version);
									// For an optional upgrade, declining falls back to the pattern
									// forwarding below, with no fingerprint branch.
									AlertDialogUtils.showAlertDialog(FragmentLogin.this.mContext, title, strMsg, "确定", "取消", new AlertDialogListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(FragmentLogin.this.mContext, VersionUpdateActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("entity", versionCheckResp);
											intent.putExtras(bundle);
											startActivity(intent);
											getActivity().finish();
										}
									}, new AlertDialogListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// 取消更新后，按保存的设置跳转到手势登录
											if (getActivity().getIntent().getStringExtra("from") == null) {
												boolean savePassWord = AppContextUtil.getBoolean(mContext, "savePassWord");
												String pattern = AppContextUtil.getValue(mContext, "PatternPassword");
												String username = AppContextUtil.getValue(mContext, "userName");
												String password = AppContextUtil.getValue(mContext, "passWord");

												if (savePassWord && !StringUtil.isEmptyOrNull(pattern) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
													// 跳转到手势密码界面
													startActivity(new Intent(FragmentLogin.this.mContext, LoginPatternActivity.class));
													getActivity().finish();
												}
											}

										}
									});
								}
							}
						} else {
							// 版本验证失败
							AlertDialogUtils.showAlertDialog(FragmentLogin.this.mContext, "版本验证数据解析异常", new AlertDialogListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									getActivity().finish();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while handling the reply shows the same dialog and closes
						// the activity.
						AlertDialogUtils.showAlertDialog(FragmentLogin.this.mContext, "版本验证数据解析异常", new AlertDialogListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								getActivity().finish();
							}
						});
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化二维码信息
	 * 
	 * @param whichVersion
	 * @param data
	 */
	private void initQrCode(String whichVersion, JSONObject data) {
		try {
			// Only "1" and "0" keep QR info; "2" or any other value clears both keys. An empty
			// qrCode also clears downloadUrl.
			if ("1".equals(whichVersion) || "0".equals(whichVersion)) {
				JSONObject appInfo = data.getJSONObject("appInfo");
				String qrCode = JsonUtil.getValue(appInfo, "qrCode");
				String downloadUrl = JsonUtil.getValue(appInfo, "downloadUrl");
				AppContextUtil.getValue(mContext, "PatternPassword");
				if (!StringUtil.isEmpty(qrCode)) {
					AppContextUtil.setValue(mContext, "qrCode", qrCode);
					AppContextUtil.setValue(mContext, "downloadUrl", downloadUrl);
				} else {
					AppContextUtil.setValue(mContext, "qrCode", "");
					AppContextUtil.setValue(mContext, "downloadUrl", "");
				}
			} else {
				AppContextUtil.setValue(mContext, "qrCode", "");
				AppContextUtil.setValue(mContext, "downloadUrl", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 页面登录，网络请求
	 */
	private void login() {
		userName = userNameEt.getText().toString().trim();
		passWord = passwordEt.getText().toString().trim();
		// Hashed before validation, so this runs even on an empty password.
		passWordMD5 = new MD5().getMD5ofStr(passWord).toLowerCase();

		// Falls back to an empty string when no "bpushChannelId" is stored.
		channelId = AppContextUtil.getValue(mContext, "bpushChannelId") == null ? "" : AppContextUtil.getValue(mContext, "bpushChannelId");

		// For LuoFangGL, a non-empty JPush registration ID replaces the stored channel.
		if (IS_APP == APP.LuoFangGL) {
			String rid = JPushInterface.getRegistrationID(mContext.getApplicationContext());
			if (null != rid && !rid.isEmpty()) {
				channelId = rid;
			}
		}

		// Account is checked before password, and only the first failure is reported.
		if (StringUtil.isEmptyOrNull(userName)) {
			TipsToast.makeErrorTips(mContext, "请输入账号");
		} else if (StringUtil.isEmptyOrNull(passWord)) {
			TipsToast.makeErrorTips(mContext, "请输入密码");
		} else {
			LoginPo loginPo = new LoginPo();
			loginPo.setUserName(userName);
			loginPo.setPassWord(passWord);
			loginPo.setPassWordMD5(passWordMD5);
			loginPo.setVersionCode(versionCode);
			loginPo.setChannelId(channelId);
			if (baseVolleyBo == null) {
				baseVolleyBo = new BaseVolleyBo(mContext);
			}
			// DoLogin sends the request and handles what follows; this fragment only assembles the
			// LoginPo.
			DoLogin doLogin = new DoLogin(getActivity(), baseVolleyBo);
			doLogin.toLogin(loginPo);
		}
	}

	/**
	 * 获得字符串（字母+数字）
	 */
	public String getMsgCode() {
		// Builds "(" + letter + number + ")". The letter is 65 plus 0..25, so 'A' through 'Z'. The
		// number is (r*9+1)*10 truncated for r in [0,1), so 10..99; r = 0.5 gives 55, for e.g.
		// "(K55)".
		String letter = "";
		Random random = new Random();
		letter += (char) (random.nextInt(26) + 65);
		int numcode = (int) ((Math.random() * 9 + 1) * 10);
		letter += String.valueOf(numcode);
		letter = "(" + letter + ")";

		return letter;
	}

	/**
	 * Reads the checkCode and msgCode fields, so it always updates the most recently built popup.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the time runs out, checkCode becomes clickable again and the stored code is
			// cleared, so typing it afterwards reports a timeout.
			checkCode.setText("重新验证");
			checkCode.setClickable(true);
			AppContextUtil.setValue(mContext, "vecation_code", "");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Blocks repeat requests while running and shows the whole seconds left followed by
			// the tag.
			checkCode.setClickable(false);
			checkCode.setText(millisUntilFinished / 1000 + "秒  " + msgCode);
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard closes on every click, which is all a loginRoot click does.
		InputMethodUtils.closeInput(mContext);
		if (view.getId() == R.id.logo) {
			CommonAnimUtil.popAnim(view);
		} else if (view.getId() == R.id.loginBtn) {
			login();
		}
	}
}
