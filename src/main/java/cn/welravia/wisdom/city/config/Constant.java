/*
 * Central holder of compile-time settings for the whole app. The APP enum and IS_APP pick one
 * build variant, IS_TEST and OPEN_PUSH are fixed switches, and the rest are string key names,
 * status codes and millisecond intervals. All members are static and final, so none change at run
 * time and changing a switch needs a rebuild.
 */
package cn.welravia.wisdom.city.config;

/**
 * 静态参数
 * 
 */
public class Constant {
	// TODO 切换程序标志
	public enum APP {MaWei, YanPingGL, YanPingGZ, LuoFangGL, YANSHI, PARTY, JinJiang, NanChang,SONGXI,CunCunXiang};// MaWei马尾
	/**
	 * Only one variant is active per build; any code that branches on IS_APP sees NanChang until
	 * this line is changed and recompiled.
	 */
	public static final APP IS_APP = APP.NanChang; // 此处切换应用类型
	/**
	 * A boxed Boolean rather than boolean, so tests unbox it; as a final field set to false it can
	 * never be null.
	 */
	public static final Boolean IS_TEST = false; // 正式环境和测试环境切换

	public static final String BPUSH_APP_ID = "bpushId";
	public static final String BPUSH_USER_ID = "bpushUserId";
	public static final String BPUSH_CHANNEL_ID = "bpushChannelId";
	public static final String BPUSH_REQUEST_ID = "bpushRequestId";
	/**
	 * A constant false boolean, so blocks guarded by if (OPEN_PUSH) are treated by the compiler as
	 * unreachable and left out.
	 */
	public static final boolean OPEN_PUSH = false;

	public static final String HIDETITLE = "hideTitle";

	/*** 标志 ***/
	// 首次进入程序标志
	public static final String FIRST_IN = "first_in";
	// 是否开启验证码登录
	public static final String VERICATION_CODE = "vecation_code";

	/*** 请求返回码 ***/
	public static final int STATUS_SUCCESS = 0; // 后台处理成功
	/**
	 * Three distinct codes, 0, 1 and 2, so a returned status matches exactly one of success, error
	 * or timeout.
	 */
	public static final int STAUTS_ERROR = 1; // 后台处理异常
	public static final int STAUTS_TIME_OUT = 2; // 超时登出

	/*** 应用下载 ***/
	public static final String APP_DOWNLOAD = "downloadUrl";
	public static final String APP_QRCODE = "qrCode";
	// 版本号
	public static final String VERSION_CODE = "version_code";
	// 版本名称
	public static final String VERSION_NAME = "version_name";
	// 版本类型 1强制 2 不强制
	public static final String VERSION_TYPE = "version_type";

	/*** 语音属性 ***/
	// 语音服务应用ID
	public static final String VOICE_APPID = "YOUR_VOICE_APPID";
	// 开启VAD(智能说完语音识别)bos
	public static final String VAD_BOS = "4000";
	// 开启VAD(智能说完语音识别)eos
	public static final String VAD_EOS = "2000";
	// 语音输入标志 1:长按说话 0:短语说话
	public static final String ASR_PTT = "1";

	/*** 轨迹采集与上传时间 ***/
	// 单位毫秒
	public static final Integer GPS_TRACK_COLLECT_RATE = 5000;
	/**
	 * Uploading every 20000 ms while sampling every 5000 ms gives about four collected points per
	 * upload.
	 */
	public static final Integer GPS_TRACK_UPDATE_RATE = 20000;

	/**** 中通时间 ****/
	public static final Integer COM_GPS_TRACK_COLLECT_RATE = 1000 * 60;
	/**
	 * Sampling every 60000 ms and uploading every 300000 ms gives five points per upload; both
	 * products fit easily in an int.
	 */
	public static final Integer COM_GPS_TRACK_UPDATE_RATE = 1000 * 60 * 5;

	/*** POI提示框显示时间 ***/
	public static final Integer POPTIP_SHOW_TIME = 5000;

	/*** 公安特有属性 ***/
	public static final String USER_PHOTO = "photo";

	/**** 重要：打开文件 ****/
	public static final String FILE_PATH = "filePath";
	public static final String FILE_NAME = "fileName";
	/**
	 * Key names for a file's name, local path and auto-open flag, alongside FILE_PATH.
	 */
	public static final String FILE_LOCAL_PATH = "fileLocalPath";
	public static final String FILE_AUTO_OPEN = "autoOpen";

	public static final String KEY_BROWSER_URL = "key_browser_url";

	/**** 顺德预留参数，非重要 ****/
	public static final String USER_ORG_NAME = "userOrgName";

	public static final String PARTY_NAME = "partyName";
	public static final String POSITION_NAME = "positionName";

	/**** 重要：指纹 ****/
	public static final String IS_FINGERPRINT = "is_fingerprint";
	public static final String FINGERPRINT_USERNAME = "fingerprint_username";
	public static final String FINGERPRINT_PASSWORD = "fingerprint_password";

	/**** 重要：菜单类型 ****/
	public static final String ITEM_TYPE_WAP = "wap";
	/**
	 * Together with ITEM_TYPE_WAP, these four distinct strings are values that tell menu item
	 * kinds apart, not key names.
	 */
	public static final String ITEM_TYPE_NATIVE_APP = "native_app";
	public static final String ITEM_TYPE_EXTERNAL_APP = "external_app";
	public static final String ITEM_TYPE_NAVI_MENU = "navi_menu";

	/**** 重要：映射到tpb ****/
	public static final String NC_TOKEN = "nc_token";
	public static final String NC_USER = "nc_user";
	public static final String NC_USER_INFO = "nc_user_info";

	/**** 重要：登录用户 ****/
	// 登录类型
	public static final String LOGIN_TYPE_ADMIN = "0";
	public static final String LOGIN_TYPE_USER = "1";

	/**** 重要：用户属性 ****/
	// 登录类型
	public static final String LOGIN_TYPE = "loginType";
	// 用户ID
	public static final String USER_ID = "userId";
	// 用户名称
	public static final String USER_NAME = "userName";
	// 用户所属区域编码
	public static final String USER_ORG_CODE = "userOrgCode";
	// 用户所属机构ID
	public static final String USER_ORG_ID = "userOrgID";
	// 用户职位
	public static final String USER_DUTY = "duty";
	// 用户身份证号码
	public static final String IDCARD = "idcard";
	// 用户手机号码
	public static final String MOBILE_PHONE = "mobilePhone";
	// 用户是否负责人
	public static final String USER_ISLEADER = "isLeader";
	// token
	public static final String TOKEN_KEY = "tokenKey";

	public static final String GPS_SERVER_ISOPEN = "server_isopen";
	public static final String GPS_SERVER_URL = "serverUrl";

	// 141操作相关
	public static final String SAVE_PASS_WORD = "savePassWord";
	public static final String PASS_WORD = "passWord";
	public static final String PASS_WORD_MD5 = "passWordMD5";
	public static final String IMSI = "imsi";

	// 手势密码相关
	public static final String PATTERN_PASS_WORD = "PatternPassword";
	/**
	 * Key name for the pattern-password count, kept next to the pattern password key.
	 */
	public static final String PATTERN_PASS_WORD_COUNT = "PatternPasswordCount";
}
