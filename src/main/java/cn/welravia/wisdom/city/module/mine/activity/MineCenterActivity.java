/*
 * Shows the signed-in user's account, name, ID card number and phone, read from AppContextUtil.
 * Tapping the name, phone or ID card row opens an edit dialog that writes the new text back into
 * that row's view. The change button sends all three values to URL_CHANGE_MSG. Until the server
 * answers with resultCode "0", the edits live only in the text views; on success they are stored
 * and the screen closes.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.EditDialog;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.utils.InputMethodUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCenterActivity extends BaseActivity implements View.OnClickListener{

    private BaseVolleyBo baseVolleyBo;
	
	private CommonTitleView titleView;
	private RelativeLayout accountLayout;
	private TextView account;
	private RelativeLayout userNameLayout;
	private TextView userName;
	private RelativeLayout phoneLayout;
	private TextView phone;
	private RelativeLayout idcardLayout;
	private TextView idcard;
	private Button change;
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.mine_center;
	}

	@Override
	protected void initComponents() {
        baseVolleyBo = new BaseVolleyBo(mContext);
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("个人信息");
		
		accountLayout = (RelativeLayout) findViewById(R.id.accountLayout);
		// Each row layout holds its value in a child with id edit. The account row gets no click
		// listener, so the account cannot be edited here.
		account = (TextView) accountLayout.findViewById(R.id.edit);
		
		userNameLayout = (RelativeLayout) findViewById(R.id.userNameLayout);
		userNameLayout.setOnClickListener(this);
		userName = (TextView) userNameLayout.findViewById(R.id.edit);
		
		idcardLayout = (RelativeLayout) findViewById(R.id.idcardLayout);
		idcardLayout.setOnClickListener(this);
		idcard = (TextView) idcardLayout.findViewById(R.id.edit);
		
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		phoneLayout.setOnClickListener(this);
		phone = (TextView) phoneLayout.findViewById(R.id.edit);
		
		change = (Button) findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current text of all three views, including ones the user left
				// unchanged.
				RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
				params.put("partyName", userName.getText().toString());
				params.put("verifyMobile", phone.getText().toString());
				params.put("identityCard", idcard.getText().toString());
				baseVolleyBo.sendRequest(ServiceUrlConfig.URL_CHANGE_MSG, params,
						new BaseRequestListener(mContext, "请稍候...") {

							@Override
							protected void onSuccess(String json) {
								JSONObject jsonObject = JsonUtil.parseJSON(json);
								try {
									// resultCode comes from the nested "data" object, while "desc"
									// is read from the top level. A missing "data" throws
									// JSONException, which shows the top-level "desc" too.
									String resultCode = JsonUtil.getValue(jsonObject.getJSONObject("data"),"resultCode");
									if("0".equals(resultCode)){
										TipsToast.makeSmileTips(mContext, "修改成功");
										// Stored values change only here. After a failed or
										// rejected request they keep their old values, and
										// initData will show those next time.
										AppContextUtil.setValue(mContext, "partyName", userName.getText().toString());
										AppContextUtil.setValue(mContext, "mobilePhone", phone.getText().toString());
										AppContextUtil.setValue(mContext, "idcard", idcard.getText().toString());
										InputMethodUtils.closeInput(mContext);
										finish();
									}else{
										TipsToast.makeErrorTips(mContext, JsonUtil.getValue(jsonObject,"desc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									TipsToast.makeErrorTips(mContext, JsonUtil.getValue(jsonObject,"desc"));
								}
							}

							// Nothing is done on error, so the edited text stays in the views for
							// another try.
							@Override
							protected void onError(String error) {
							}
						});
			}
		});
	}

	@Override
	protected void initData() {
		account.setText(AppContextUtil.getValue(mContext, "userName"));
		userName.setText(AppContextUtil.getValue(mContext, "partyName"));
		idcard.setText(AppContextUtil.getValue(mContext, "idcard"));
		phone.setText(AppContextUtil.getValue(mContext, "mobilePhone"));
	}

	@Override
	public void onClick(final View v) {
		// These defaults apply to any view other than the three registered rows. A tap on the
		// phone row, for example, gives type PHONE and a length of 11.
		int editType = 0;
		int editLength = 1000;
		if(v.getId() == R.id.userNameLayout){
			editType = EditDialog.TEXT;
			editLength = 20;
		}else if(v.getId() == R.id.phoneLayout){
			editType = EditDialog.PHONE;
			editLength = 11;
		}else if(v.getId() == R.id.idcardLayout){
			editType = EditDialog.IDCARD;
			editLength = 18;
		}
		
		// The dialog takes its title from the row's tit child and its starting text from the edit
		// child. Confirming dismisses it and puts the entered text into that same edit child.
		AlertDialogUtils.showEditDialog(mContext, ((TextView)v.findViewById(R.id.tit)).getText().toString(), ((TextView)v.findViewById(R.id.edit)).getText().toString(), "确定", "取消", 
				new AlertDialogUtils.EditAlertDialogListener() {
					
					@Override
					public void onClick(DialogInterface dialog, String edit) {
						dialog.dismiss();
						((TextView)v.findViewById(R.id.edit)).setText(edit);
					}
		},null,editType,editLength);
	}

}
