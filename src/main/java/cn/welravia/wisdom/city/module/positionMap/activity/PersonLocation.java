/*
 * Fetches person positions and tracks from two service URLs through BaseVolleyBo, sending the
 * stored tokenKey and userOrgCode with each request. A reply is used when its "status" is "0" and
 * "data" is non-empty: Gson reads it into PersonInfoBo objects and PositionUtil.gps84_To_Bd09
 * converts their coordinates. Tracks go straight to onGetPersonGuiji. The person list is parsed on
 * a background thread, which drops points at (0,0), groups people at identical coordinates and
 * then calls onGetPersonInfos on the UI thread.
 */
package cn.welravia.wisdom.city.module.positionMap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;
import cn.welravia.wisdom.city.utils.location.Gps;
import cn.welravia.wisdom.city.utils.location.PositionUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员位置及轨迹数据的获取与解析
 *
 */
public class PersonLocation {
    Activity mContext;
    AlertDialog dialog;
    private BaseVolleyBo baseVolleyBo;
    /**
     * Replaced on every parseJson call and handed to the listener once parsing finishes.
     */
    List<PersonInfoBo> list = new ArrayList<PersonInfoBo>();
    OnGetPerson personListener;
    /**
     * Kept from the latest getPersonList call and passed back to onGetPersonInfos.
     */
    boolean isSearch;
    public PersonLocation(Activity mContext, OnGetPerson personListener) {
        baseVolleyBo = new BaseVolleyBo(mContext);
        this.mContext = mContext;
        this.personListener = personListener;
    }

    public interface OnGetPerson {
       public void onGetPersonInfos(List<PersonInfoBo> persons, boolean isSearch);
       public void onGetPersonGuiji(List<PersonInfoBo> persons, PersonInfoBo selectPerson);
    }
    
    public void getPersonList(String userName, boolean isSearch) {
    	this.isSearch = isSearch;
    	
        final RequestParamsArray params = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(mContext);
        params.put("tokenKey",
                AppContextUtil.getValue(mContext, "tokenKey"));
        // With a null or empty name no serRealName filter is sent; onCreate uses this to request
        // the whole list.
        if(!TextUtils.isEmpty(userName)) {
        	System.out.println(userName);
        	params.putArray("serRealName", userName);
        }
        System.out.println(userName);
        params.put("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PERSON_LIST, params,
                new BaseRequestListener(mContext, true, "正在获取，请稍候...") {

                    @Override
                    protected void onSuccess(String json) {
                   	// This dialog is dismissed on the UI thread after parseJson finishes, whatever it finds.
                   	dialog = AlertDialogUtils.showLoadingDialog(mContext);
                       parseJson(json);
                   }

                    @Override
                    protected void onError(String message) {
                    	TipsToast.makeErrorTips(mContext, "获取人员列表失败!");
                    }
                });
    }
    
    public void getPersonGuiji(final PersonInfoBo bo, String start_time, String end_time) {
    	
        final RequestParamsArray params = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(mContext);
        params.put("tokenKey",
                AppContextUtil.getValue(mContext, "tokenKey"));
        // The same bo is returned to the listener as selectPerson, so the caller can tell which
        // person the track belongs to.
        params.put("userId", bo.getUserId());
        params.put("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
        params.put("locateTimeBegin", start_time);
        params.put("locateTimeEnd", end_time);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PERSON_GUIJI, params,
                new BaseRequestListener(mContext, true, "正在获取，请稍候...") {

                    @Override
                    protected void onSuccess(String json) {
                    		JSONObject jsonObject = JsonUtil.parseJSON(json);
                			String statusString = JsonUtil.getValue(jsonObject, "status");
                			// When the status is not "0", data is empty or parsing fails, the
                			// listener is not called; only the raw reply is printed.
                			if(null!=statusString&&statusString.equals("0")) {
                				try {
								String data = jsonObject.getString("data");
								if(null!=data&&data.length()>0) {
									Gson gson = new Gson();
						            List<PersonInfoBo> persons = gson.fromJson(data,
						                new TypeToken<List<PersonInfoBo>>() {
						                }.getType());
						            persons = changeLatlog(persons);
						            personListener.onGetPersonGuiji(persons, bo);
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
                			}
                    		System.out.println(json);
                    	
                   }

                    @Override
                    protected void onError(String message) {
                    	TipsToast.makeErrorTips(mContext, "获取人员轨迹失败!");
                    }
                });
    }
    
    /**
     * Converts every entry in place, reading Y as latitude and X as longitude, and writing back
     * the converted values. The returned list is new but holds the same objects as the input.
     */
    public List<PersonInfoBo> changeLatlog(List<PersonInfoBo> list) {
    	List<PersonInfoBo> list1 = new ArrayList<PersonInfoBo>();
        for(int i=0;i<list.size();i++) {
         	Gps gps =  PositionUtil.gps84_To_Bd09(list.get(i).getY(),list.get(i).getX());
         	list.get(i).setY(gps.getWgLat());
         	list.get(i).setX(gps.getWgLon());
         	list1.add(list.get(i));
        }
        return list1;
    }
    
   public void parseJson(final String json) {
     	// The field is reset before the thread starts, so it stays empty until the background work
     	// replaces it.
     	list = new ArrayList<PersonInfoBo>();
      new Thread() {
      	public void run() {
      		super.run();
      		JSONObject jsonObject = JsonUtil.parseJSON(json);
      		String statusString = JsonUtil.getValue(jsonObject, "status");
      		if(null!=statusString&&statusString.equals("0")) {
      			try {
					String data = jsonObject.getString("data");
					if(null!=data&&data.length()>0) {
						Gson gson = new Gson();
			            list = gson.fromJson(data,
			                new TypeToken<List<PersonInfoBo>>() {
			                }.getType());
			            // Walking backwards lets entries be removed without shifting indexes still
			            // to be checked. Only entries with both X and Y exactly 0.0 are dropped.
			            for(int i=list.size()-1;i>=0;i--) {
			            	if( 0.00 == list.get(i).getX() && list.get(i).getY() == 0.00 )
			            		list.remove(i);
			            }
			            // Converted after the zero filter, so the (0,0) test is made on
			            // unconverted values.
			            list= changeLatlog(list);
			            // 合并坐标相同的人员
			            for(int i=0;i<list.size();i++) {
			            	PersonInfoBo po = list.get(i);
			            	List<PersonInfoBo> list_temp = new ArrayList<PersonInfoBo>();
			            	// The list is new on each pass, so this clear does nothing.
			            	list_temp.clear();
			            	// Entry i is kept and every later match is removed (earlier entries
			            	// were merged already). list_temp collects all of them. Example: three
			            	// people at one point give a list_temp of size 3 and two removals.
			            	for(int j=list.size()-1;j>=0;j--) {
			            		// Exact double equality, so people are grouped only when their
			            		// converted coordinates are bitwise equal.
			            		if( po.getX() == list.get(j).getX() && list.get(j).getY() == po.getY() ) {
			            			list_temp.add(list.get(j));
			            			// Only entries after i are removed. Because j counts down,
			            			// these removals never move entry i or earlier entries.
			            			if(j>i) 
			            				list.remove(j);
			            		}  
			            	}
			            	// Only set when at least two people share the point; the group also
			            	// contains entry i itself, which is added last.
			            	if(list_temp.size()>1) 
			            		list.get(i).setList_repeat(list_temp);
			            }
			            // The return below stops the failure path at the end of run from also
			            // running after success.
			            mContext.runOnUiThread(new Runnable() {
			            	public void run() {
			            		AlertDialogUtils.dismissAlert(mContext);
					            personListener.onGetPersonInfos(list, isSearch);
			            	}
			            });
			            return;
			          
			          
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
      		}
      		// Reached when the status is not "0", data is empty or a JSONException is thrown.
      		System.out.println(json);
      		// 返回失败或没有数据：同样关闭加载框，并提示获取失败
      		mContext.runOnUiThread(new Runnable() {
      			public void run() {
      				AlertDialogUtils.dismissAlert(mContext);
      				TipsToast.makeErrorTips(mContext, "获取人员列表失败!");
      			}
      		});
      	}
      }.start();
	}
}
