/*
 * Holds the server base addresses for the test and production deployments and builds every
 * endpoint URL from whichever bases are chosen. initModel reads the "model" value through
 * AppContextUtil and copies one set of the fixed constants into the mutable base fields: APP_URL,
 * MQ_SERVER_URL, OA_SERVER_URL, IMG_SERVER_URL and the two party fields. It then calls initData,
 * which joins those bases with fixed paths into the public URL_* statics. All state is static and
 * shared by every caller. The URL_* fields are null until initModel has run, and they are
 * snapshots: changing a base field later does not alter them until initModel runs again.
 */
package cn.welravia.wisdom.city.config;

import android.content.Context;

import cn.welravia.wisdom.base.tools.AppContextUtil;

public class ServiceUrlConfig {

	// 测试服地址
	public static final String APP_URL_CS = "http://app.beta.community.example/";
	public static final String APP_URL_ZHNC_TEST = "http://cs.sq.community.example/";
	public static final String APP_URL_ZHNC = "http://203.0.113.10:10016/";
	// 马尾正式服的地址
	public static final String APP_URL_MW = "http://app.mw.community.example/";
	public static final String APP_URL_CCX = "http://village.community.example/";
	public static final String APP_URL_XXHPT = "http://newapp.fptest.community.example/";
	// 松溪
	public static final String APP_URL_SX = "http://app.v6.community.example/";

	// 雒坊
	public static final String APP_URL_LF = "http://203.0.113.30:8021/";

	// 延平
	public static final String APP_URL_YP = "http://app.county.example/";

	// 晋江
	public static final String APP_URL_JJ = "http://203.0.113.20:8021/";

	// 南昌图片服务器
	public static final String APP_IMG_URL_ZHNC = "http://203.0.113.10:10005/";

	// 正式服地址
	public static final String MQ_SERVER_URL_ZS = "http://mq.sq.community.example/";
	public static final String MQ_SERVER_URL_CS = "http://mq.sq.community.example/";
	public static final String MQ_SERVER_URL_CCX = "http://village.community.example/";

	public static final String MQ_SERVER_URL_SX = "http://app.v6.community.example/";

	public static final String MQ_SERVER_URL_YP_GZ = "http://ggfw.county.example/";

	/**
	 * Fixed candidates only; within this class initModel is the sole reader, copying one of them
	 * into OA_SERVER_URL.
	 */
	public static final String OA_SERVER_URL_ZS = "http://oa.sq.community.example/";
	public static final String OA_SERVER_URL_CS = "http://oa.beta.community.example/";
	public static final String OA_SERVER_URL_CCX = "http://village.community.example/";

	public static final String OA_SERVER_URL_SX = "http://app.v6.community.example/";

	public static final String OA_SERVER_URL_LF = "http://203.0.113.30:8019/";

	public static final String OA_SERVER_URL_YPGL = "http://oa.county.example/";

	public static final String OA_SERVER_URL_JJ = "http://203.0.113.20:8019/";

	/**
	 * Image-server candidates; initModel copies one into IMG_SERVER_URL, and the NanChang and
	 * PARTY branches draw from the other image constants instead.
	 */
	public static final String IMG_SERVER_URL_CS = "http://img.beta.community.example/";
	public static final String IMG_SERVER_URL_CCX = "http://img.sq.community.example/";

	public static final String IMG_SERVER_URL_SX = "http://img.v6.community.example/";

	public static final String IMG_SERVER_URL_LF = "http://203.0.113.30:8011/";

	public static final String IMG_SERVER_URL_JJ = "http://203.0.113.20:8011/";

	/**
	 * Endpoint URLs filled only by initData. Each is a plain string built once from the base
	 * fields as they stand at that moment, and stays null before the first initModel call.
	 */
	public static String URL_CCX_MAIN;
	public static String URL_CCX_MENUS;
	public static String URL_CCX_MIME;
	public static String URL_CHANGE_MSG;
	public static String URL_CHANGE_PASSWORD;
	public static String URL_CHANGE_USER_INFO;
	public static String URL_CHECK;
	public static String URL_COMMUNICATE;
	public static String URL_DOUBLERANDOM;
	public static String URL_EVENT_ADD;
	public static String URL_EVENT_INDEX;
	public static String URL_EVENT_MAP;
	public static String URL_GPS_LOCATE_MULTI;
	public static String URL_HISTORY;
	public static String URL_IN_EVENT;
	public static String URL_LF_DATA_MAIN;
	public static String URL_LF_EVENTCASE_ADD;
	public static String URL_LF_EVENTCASE_COUNT;
	public static String URL_LF_EVENTCASE_DETAIL;
	public static String URL_LF_EVENTCASE_INDEX;
	public static String URL_LF_EVENTCASE_INDEXHISTORY;
	public static String URL_LF_EVENT_COUNT;
	public static String URL_LF_HOME_MENU;
	public static String URL_LF_IMCROWD;
	public static String URL_LF_NOTICE;
	public static String URL_LF_NOTICEDETAIL;
	public static String URL_LF_PARTYACTIVITY;
	public static String URL_LF_POORLIST;
	public static String URL_LF_POORSEARCH;
	public static String URL_LF_POORVISIT;
	public static String URL_LF_VISIT;
	public static String URL_LF_YYZJ;
	public static String URL_MAIN_INDEX;
	public static String URL_MAWEI_MAIN;
	public static String URL_MOBILE_INFO;
	public static String URL_NC_INSPECTION_CHECK;
	public static String URL_NC_INSPECTION_INDEX;
	public static String URL_NC_INSPECTION_LIST;
	public static String URL_NOTICE;
	public static String URL_OVER;
	public static String URL_PARTY_HOME;
	public static String URL_PERSON_GUIJI;
	public static String URL_PERSON_LIST;
	public static String URL_PROBBACK;
	public static String URL_PUBLIC_MAIN;
	public static String URL_QR_CODE_SIGN;
	public static String URL_QUERY;
	public static String URL_REQUEST_CHECK_VERSION;
	public static String URL_REQUEST_COMMON_FILEUP_NEW;
	public static String URL_RESET_PWORD;
	public static String URL_SEND_MSG;
	public static String URL_SX_WAP_EVENT_DISPOSAL;
	public static String URL_SX_WAP_TO_ADD_EVENT;
	public static String URL_TEST;
	public static String URL_USER_LOGIN;
	public static String URL_WORKCIRCLE;
	public static String URL_WORKCIRCLE_VALUE;
	public static String URL_YANSHI_ATTENDANCE;
	public static String URL_YANSHI_GZRZ;
	public static String URL_YANSHI_TASKM;
	public static String URL_ZHLF_BYBJ;
	public static String URL_ZHLF_BYSL;
	public static String URL_ZHLF_BYYQ;
	public static String URL_ZHLF_JRSB;
	public static String URL_ZHNC_ADD_EVENT;
	public static String URL_ZHNC_BMFW;
	public static String URL_ZHNC_EVENT_DETAIL;
	public static String URL_ZHNC_EVENT_LIST;
	public static String URL_ZHNC_LOGIN;
	public static String URL_ZHNC_MAIN_USER;
	public static String URL_ZHNC_MY;
	public static String URL_ZHNC_MY_DATA;
	public static String URL_ZHNC_PAZX;
	public static String URL_ZHNC_WZCX;

	/**
	 * Active base for the main application API, read by GET_SERVER_URL and the URL_CCX_* fields.
	 * It starts empty and only initModel overwrites it; a branch that does not assign it leaves
	 * whatever value it already held.
	 */
	public static String APP_URL = "";
	// 接口地址
	public static String MQ_SERVER_URL = "";
	// oa接口地址
	public static String OA_SERVER_URL = "";
	// 图片服务器
	public static String IMG_SERVER_URL = "";
	
	//党建地址
	public static final String PARTY_URL_CS = "http://party.sq.community.example/";
	/**
	 * Full user-info endpoints rather than bases, so they are copied as they are into
	 * PARTY_USERINFO_URL with no path appended.
	 */
	public static final String PARTY_URL_USERINFO_CS = "http://zone.sq.community.example/getUserInfoByToken.jhtml";
	public static final String PARTY_URL_ZS = "http://app.party.example:10000/";
	public static final String PARTY_URL_USERINFO_ZS = "http://zone.party.example:10000/getUserInfoByToken.jhtml";
	/**
	 * Active party bases, chosen in initModel by the model value alone: both modes assign them
	 * before any flavour check, so they never depend on Constant.IS_APP.
	 */
	public static String PARTY_SERVER_URL = "";
	public static String PARTY_USERINFO_URL = "";
	// 党建图片服务器
	public static final String IMG_SERVER_URL_PARTY = "http://img.party.example:10000/";

	/**
	 * Must run before any URL_* field is read. For example, with model "0" APP_URL becomes
	 * APP_URL_CS, and URL_USER_LOGIN ends up as APP_URL_CS + "zhsq/" + "v4/index/login.json".
	 */
	public static void initModel(Context context) {
		// 0测试服、1正式服
		if (AppContextUtil.getValue(context, "model").equals("0")) {
			// The test branch sets all six base fields whatever Constant.IS_APP is, so every
			// flavour shares the same test servers.
			APP_URL = APP_URL_CS;

			MQ_SERVER_URL = MQ_SERVER_URL_CS;

			OA_SERVER_URL = OA_SERVER_URL_CS;

			IMG_SERVER_URL = IMG_SERVER_URL_CS;
			PARTY_SERVER_URL = PARTY_URL_CS;
			PARTY_USERINFO_URL = PARTY_URL_USERINFO_CS;
		} else if (AppContextUtil.getValue(context, "model").equals(
				"1")) {
			// These defaults are assigned before the flavour chain, so each branch only overrides
			// what differs. IMG_SERVER_URL starts from the test image server and is replaced in
			// the LuoFangGL, JinJiang, PARTY, NanChang, SONGXI and CunCunXiang branches.
			IMG_SERVER_URL = IMG_SERVER_URL_CS;
			PARTY_SERVER_URL = PARTY_URL_ZS;
			PARTY_USERINFO_URL = PARTY_URL_USERINFO_ZS;
			// At most one branch matches Constant.IS_APP. A flavour not listed keeps APP_URL,
			// MQ_SERVER_URL and OA_SERVER_URL unchanged; on a first call they are empty strings,
			// so GET_SERVER_URL returns just "zhsq/".
			if (Constant.IS_APP == Constant.APP.MaWei) {
				APP_URL = APP_URL_MW;
				OA_SERVER_URL = OA_SERVER_URL_ZS;
			} else if (Constant.IS_APP == Constant.APP.LuoFangGL) {
				// 雒坊管理
				APP_URL = APP_URL_LF;
				OA_SERVER_URL = OA_SERVER_URL_LF;
				IMG_SERVER_URL = IMG_SERVER_URL_LF;
			} else if (Constant.IS_APP == Constant.APP.YanPingGL) {
				APP_URL = APP_URL_YP;
				OA_SERVER_URL = OA_SERVER_URL_YPGL;
				MQ_SERVER_URL = MQ_SERVER_URL_YP_GZ;
			} else if (Constant.IS_APP == Constant.APP.YANSHI) {
				// APP_URL is not assigned for this flavour, so its API base is whatever APP_URL
				// held before this call; on a first call that is the empty string.
				OA_SERVER_URL = OA_SERVER_URL_CS;
				MQ_SERVER_URL = MQ_SERVER_URL_ZS;
			} else if (Constant.IS_APP == Constant.APP.YanPingGZ) {
				// Shares APP_URL and the MQ base with YanPingGL but leaves OA_SERVER_URL as it
				// was.
				APP_URL = APP_URL_YP;
				MQ_SERVER_URL = MQ_SERVER_URL_YP_GZ;
			} else if (Constant.IS_APP == Constant.APP.JinJiang) {
				APP_URL = APP_URL_JJ;
				OA_SERVER_URL = OA_SERVER_URL_JJ;
				IMG_SERVER_URL = IMG_SERVER_URL_JJ;
			} else if (Constant.IS_APP == Constant.APP.PARTY) {
				// The party production base also serves as the app base here, so GET_SERVER_URL
				// yields PARTY_URL_ZS followed by "zhsq/".
				APP_URL = PARTY_URL_ZS;
				IMG_SERVER_URL = IMG_SERVER_URL_PARTY;
			} else if (Constant.IS_APP == Constant.APP.NanChang) {
				// Only the image base changes for NanChang; its URL_ZHNC_* paths are relative and
				// are not joined to any base in this class.
				IMG_SERVER_URL = APP_IMG_URL_ZHNC;
			} else if (Constant.IS_APP == Constant.APP.SONGXI) {
				APP_URL = APP_URL_SX;
				OA_SERVER_URL = OA_SERVER_URL_SX;
				MQ_SERVER_URL = MQ_SERVER_URL_SX;
				IMG_SERVER_URL = IMG_SERVER_URL_SX;
			} else if (Constant.IS_APP == Constant.APP.CunCunXiang) {
				APP_URL = APP_URL_CCX;
				OA_SERVER_URL = OA_SERVER_URL_CCX;
				MQ_SERVER_URL = MQ_SERVER_URL_CCX;
				IMG_SERVER_URL = IMG_SERVER_URL_CCX;
			}

		}
		// Runs for every model value. For a value that is neither "0" nor "1", no base changes and
		// the URLs are rebuilt from the bases as they already stand.
		initData();

	}

	/**
	 * 初始化URL
	 */
	private static void initData() {

		// ******************登陆注册******************/

		// 登录
		URL_USER_LOGIN = GET_SERVER_URL() + "v4/index/login.json";
		// 检查更新
		URL_REQUEST_CHECK_VERSION = GET_SERVER_URL()
				+ "v4/index/getVersion.json";
		// 手机号是否存在
		URL_MOBILE_INFO = GET_SERVER_URL() + "v4/index/getMobile.json";
		// 发送短信
		URL_SEND_MSG = GET_SERVER_URL() + "v4/index/sendMsg.json";
		// 重置密码
		URL_RESET_PWORD = GET_SERVER_URL() + "v4/index/reset.json";
		// 修改密码
		URL_CHANGE_PASSWORD = GET_SERVER_URL()
				+ "api/v4/index/changePasswordor.json";
		// 修改用户信息
		URL_CHANGE_USER_INFO = GET_SERVER_URL()
				+ "v4/index/changeUserInfo.json";

		// ******************net******************/
		// 上传多个位置数据
		URL_GPS_LOCATE_MULTI = GET_SERVER_URL()
				+ "v4/common/uploadLocationOfMultiple.json";
		// 文件上传
		URL_REQUEST_COMMON_FILEUP_NEW = GET_SERVER_URL()
				+ "api/v4/common/newFileUpload.json";

		// ******************common******************/
		// 更新用户个人信息
		URL_CHANGE_MSG = GET_SERVER_URL()
				+ "api/v4/common/changeUserInfo.json";
		// 通知公告
		URL_NOTICE = GET_SERVER_URL() + "api/v4/common/noticeList.json";

		// 通讯录
		URL_COMMUNICATE = GET_OA_SERVER_URL()
				+ "/sq-oa-web/admin/wap/communicate/index.mhtml?app=app";
		// Every GET_SERVER_URL result already ends with "zhsq/", so the relative wap/ and api/
		// paths are appended directly with no separator added.
		URL_OVER = GET_SERVER_URL() + "wap/event/indexover.json";
		// -----------------工作圈-----------------//
		URL_WORKCIRCLE = GET_SERVER_URL() + "wap/workcircle/index.json";
		// -----------------事件-----------------//
		// 新增事件
		URL_EVENT_ADD = GET_SERVER_URL() + "wap/event/toadd.json";
		// 事件列表
		URL_EVENT_INDEX = GET_SERVER_URL() + "wap/event/index.json";
		// 事件地图
		URL_EVENT_MAP = GET_SERVER_URL() + "wap/eventmap/index.json";
		// 事件选择
		URL_IN_EVENT = GET_SERVER_URL() + "/wap/event/eventChoose.json";

		// 历史事件列表
		URL_HISTORY = GET_SERVER_URL() + "wap/event/indexhistory.json";

		// 工作圈初始值
		URL_WORKCIRCLE_VALUE = GET_SERVER_URL()
				+ "api/v4/yp/workcircle/initValue.json";
		// Some paths here begin with a slash and some do not. Each is appended verbatim, so the
		// separator between "zhsq/" and the path is exactly what the literal contains.
		URL_TEST = GET_SERVER_URL() + "/wap/inspection/my.json";
		// -----------------签到-----------------//
		// 签到人员列表
		URL_QUERY = GET_SERVER_URL()
				+ "/wap/sginclock/sginclock_queryuserlist.json";
		// 签到首页
		URL_CHECK = GET_SERVER_URL() + "/wap/sginclock/sginclock_index.json";

		// -----------------双随机-----------------//
		// 双随机任务列表
		URL_DOUBLERANDOM = GET_SERVER_URL()
				+ "/wap/doubleRandomTask/list.json";

		// -----------------问题反馈-----------------//
		// 提交反馈
		URL_PROBBACK = GET_SERVER_URL() + "/wap/probBack/save.json";

		// Uses the MQ base directly with no "zhsq/" segment. In a model "1" flavour whose branch
		// leaves MQ_SERVER_URL unassigned, this string starts with whatever that field held
		// before, which is empty on a first call.
		URL_PUBLIC_MAIN = GET_MQ_SERVER_URL() + "weixin/index.jhtml";

		URL_MAWEI_MAIN = GET_SERVER_URL() + "wap/devicedata/index.json";

		// -----------------雒坊-----------------//
		URL_LF_YYZJ = GET_SERVER_URL() + "/wap/restfamilynews/my.json";
		// This whole group is built from GET_SERVER_URL, so it follows APP_URL for every flavour,
		// not only the one these names refer to.
		URL_LF_IMCROWD = GET_SERVER_URL() + "/wap/importCrowd/index.json";
		// 走访记录
		URL_LF_VISIT = GET_SERVER_URL() + "/wap/visit/index.json";
		// 帮扶走访
		URL_LF_POORVISIT = GET_SERVER_URL() + "/wap/poorVisit/index.json";
		// 精准筛选
		URL_LF_POORSEARCH = GET_SERVER_URL() + "/wap/poor/index.json";
		// 精准列表
		URL_LF_POORLIST = GET_SERVER_URL() + "/wap/poor/list.json";
		// 录入
		URL_LF_EVENTCASE_ADD = GET_SERVER_URL() + "/wap/eventCase/toadd.json";
		// 详情
		URL_LF_EVENTCASE_DETAIL = GET_SERVER_URL()
				+ "/wap/eventCase/view.json?eventType=todo";
		// 列表
		URL_LF_EVENTCASE_INDEX = GET_SERVER_URL()
				+ "/wap/eventCase/index.json";
		// 历史列表
		URL_LF_EVENTCASE_INDEXHISTORY = GET_SERVER_URL()
				+ "/wap/eventCase/indexhistory.json";
		// 公告栏列表
		URL_LF_NOTICE = GET_SERVER_URL() + "/wap/notice/index.json";
		// 公告栏详情
		URL_LF_NOTICEDETAIL = GET_SERVER_URL() + "/wap/notice/noticeView.json";
		// 党员活动
		URL_LF_PARTYACTIVITY = GET_SERVER_URL()
				+ "/wap/partyActivity/index.json";
		// 获取首页数据统计信息
		URL_LF_DATA_MAIN = GET_SERVER_URL()
				+ "/api/v4/lf/lfindex/index.json";
		URL_LF_HOME_MENU = GET_SERVER_URL()+"/api/v4/index/getMenu.json";
		// 需要办理事件个数
		URL_LF_EVENTCASE_COUNT = GET_SERVER_URL()
				+ "/api/v4/lf/lfindex/toDoEventCase.json";
		URL_LF_EVENT_COUNT = GET_SERVER_URL()
				+ "/api/v4/lf/lfindex/toDoEvent.json";

		// -----------------演示-----------------//
		// 工作日志
		URL_YANSHI_GZRZ = GET_OA_SERVER_URL()
				+ "/sq-oa-web/admin/wap/log/index.mhtml?app=app";
		// 外勤考勤
		URL_YANSHI_ATTENDANCE = GET_OA_SERVER_URL()
				+ "/sq-oa-web/admin/wap/attendance/index.mhtml?app=app";
		// 任务管理
		URL_YANSHI_TASKM = GET_OA_SERVER_URL()
				+ "/sq-oa-web/admin/wap/task/index.mhtml?app=app";

		// 人员位置列表
		URL_PERSON_LIST = GET_SERVER_URL()
				+ "api/v4/lf/ppositioning/positionlist.json";

		// 人员轨迹
		URL_PERSON_GUIJI = GET_SERVER_URL()
				+ "api/v4/lf/ppositioning/positionTrajectory.json";

		// ********************************党建********************************
		URL_PARTY_HOME = GET_PARTY_SERVER_URL() + "weixin/djLogin.jhtml";
		// 二维码签到地址
		URL_QR_CODE_SIGN = "http://sign.party.example:10000/port/appBizMeeting/sign.jhtml";

		// ********************************************************************

		// ********************************巡查********************************
		// 首页信息获取
		URL_NC_INSPECTION_INDEX = GET_SERVER_URL()
				+ "api/v4/nc/inspectionNC/index.json";
		// 提交签到信息
		URL_NC_INSPECTION_CHECK = GET_SERVER_URL()
				+ "api/v4/nc/inspectionNC/saveTime.json";

		// 检查结果列表
		URL_NC_INSPECTION_LIST = GET_SERVER_URL()
				+ "api/v4/nc/inspectionNC/showResult.json";
		// ********************************************************************
		// ********************************事件办理********************************
		// 上报
		URL_ZHLF_JRSB = GET_SERVER_URL()
				+ "wap/lFEventCase/index.jhtml?listType=report";
		// 办理延期
		URL_ZHLF_BYYQ = GET_SERVER_URL()
				+ "wap/lFEventCase/index.jhtml?listType=delay";
		// 办理办结
		URL_ZHLF_BYBJ = GET_SERVER_URL()
				+ "wap/lFEventCase/index.jhtml?listType=donecase";
		// 办理受理
		URL_ZHLF_BYSL = GET_SERVER_URL()
				+ "wap/lFEventCase/index.jhtml?listType=addcase";
		// ********************************************************************

		// *************智慧南昌*************
		// 智慧南昌添加事件接口
		URL_ZHNC_ADD_EVENT = "wechat-web/nc/app/publicEvent/form.mhtml";
		// 我的事件
		URL_ZHNC_MY = "wechat-web/nc/app/publicEvent/main.mhtml";
		// 我的数据
		URL_ZHNC_MY_DATA = "wechat-web/nc/app/user/myData.mhtml";
		// 智慧南昌的登录地址
		URL_ZHNC_LOGIN = "wechat-web/app/login/defaultLogin.mhtml";
		// 事件详情
		URL_ZHNC_EVENT_DETAIL = "wechat-web/nc/app/publicEvent/detail.mhtml?id=";
		// 事件列表
		URL_ZHNC_EVENT_LIST = "wechat-web/nc/app/publicEvent/listData.mhtml";
		// 获取用户信息
		URL_ZHNC_MAIN_USER = "wechat-web/nc/app/user/public/getUserByToken";
		// An absolute address, unlike the relative URL_ZHNC_* paths around it, and fixed whatever
		// model or flavour is selected; URL_QR_CODE_SIGN likewise ignores the base fields.
		URL_ZHNC_PAZX = "http://portal.city.example/";
		// 便民服务
		URL_ZHNC_BMFW = "wechat-web/nc/app/user/public/service.mhtml";
		// 违章查询
		URL_ZHNC_WZCX = "wechat-web/nc/app/nanChangTrafficViolation/index.mhtml?app=app";

		// 添加事件（松溪）
		URL_SX_WAP_TO_ADD_EVENT = GET_SERVER_URL()
				+ "/wap/eventDisposal/toAddEventByType.jhtml";
		// 事件处理 事件待办（松溪）
		URL_SX_WAP_EVENT_DISPOSAL = GET_SERVER_URL()
				+ "/wap/eventDisposal/index.jhtml?eventType=todo";
		// ************村村享************
		URL_CCX_MAIN = APP_URL + "/weixin/ccxIndex.jhtml";
		// 菜单
		URL_CCX_MENUS = APP_URL + "/weixin/menus.html";
		// 个人中心
		URL_CCX_MIME = APP_URL + "/mobile/ucenter/centerIndex.mhtml?"
				+ "proType=pbfw&redirectType=pbfw&app=app&token=";

	}

	// 应用接口根地址
	public static String GET_SERVER_URL() {
		// Every endpoint built with this method gets the "zhsq/" segment. For example, with
		// APP_URL equal to APP_URL_SX this returns APP_URL_SX + "zhsq/", to which initData appends
		// a path such as "v4/index/getVersion.json". It reads APP_URL on each call, so it reflects
		// later changes even though the URL_* fields do not.
		return APP_URL + "zhsq/";
	}

	/**
	 * Returns the MQ base unchanged; unlike GET_SERVER_URL it adds no path segment.
	 */
	public static String GET_MQ_SERVER_URL() {
		return MQ_SERVER_URL;
	}

	/**
	 * Returns the OA base with no suffix, so each OA path in initData supplies its own leading
	 * slash and "sq-oa-web" segment.
	 */
	public static String GET_OA_SERVER_URL() {
		return OA_SERVER_URL;
	}

	/**
	 * Reads PARTY_SERVER_URL, which both modes set before the flavour check, so URL_PARTY_HOME
	 * never depends on Constant.IS_APP.
	 */
	public static String GET_PARTY_SERVER_URL() {
		return PARTY_SERVER_URL;
	}
}
