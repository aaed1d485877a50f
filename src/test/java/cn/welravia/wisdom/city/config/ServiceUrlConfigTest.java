/*
 * Checks that ServiceUrlConfig.initModel sets its static URL fields according to the "model" value
 * stored through AppContextUtil: "0" selects the _CS servers and "1" selects the ZHNC and _ZS set.
 * The fields are static and shared by the whole run, so initModel is re-run after every change of
 * model.
 */
package cn.welravia.wisdom.city.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.wisdom.base.tools.AppContextUtil;

@RunWith(RobolectricTestRunner.class)
public class ServiceUrlConfigTest {

	@Test
	public void modelPicksTheServersOfThisBuild() {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh install has no model stored yet.
		ServiceUrlConfig.initModel(context);

		AppContextUtil.setValue(context, "model", "0");
		ServiceUrlConfig.initModel(context);
		assertEquals(ServiceUrlConfig.APP_URL_CS + "zhsq/v4/index/login.json", ServiceUrlConfig.URL_USER_LOGIN);
		assertEquals(ServiceUrlConfig.IMG_SERVER_URL_CS, ServiceUrlConfig.IMG_SERVER_URL);
		assertEquals(ServiceUrlConfig.OA_SERVER_URL_CS + "/sq-oa-web/admin/wap/communicate/index.mhtml?app=app",
				ServiceUrlConfig.URL_COMMUNICATE);

		AppContextUtil.setValue(context, "model", "1");
		ServiceUrlConfig.initModel(context);
		assertEquals(ServiceUrlConfig.APP_IMG_URL_ZHNC, ServiceUrlConfig.IMG_SERVER_URL);
		assertEquals(ServiceUrlConfig.PARTY_URL_USERINFO_ZS, ServiceUrlConfig.PARTY_USERINFO_URL);
		// Some fields are left as relative paths and get no server prefix.
		assertEquals("wechat-web/nc/app/publicEvent/listData.mhtml", ServiceUrlConfig.URL_ZHNC_EVENT_LIST);
	}
}
