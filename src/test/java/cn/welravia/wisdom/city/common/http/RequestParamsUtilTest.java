/*
 * Checks that RequestParamsUtil builds request parameters from the user values that storeUser
 * saves through AppContextUtil before each test. The map builder and the array builder both carry
 * userName, userOrgCode and tokenKey. addRequestParamsWithUrl appends the same values to a URL,
 * choosing the token's name and the separator from the URL.
 */
package cn.welravia.wisdom.city.common.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.wisdom.base.http.volley.ParamsEntity;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.base.tools.AppContextUtil;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsUtilTest {

	private Context context;

	@Before
	public void storeUser() {
		context = RuntimeEnvironment.getApplication();
		// These stored values are the only source for the public parameters checked below.
		AppContextUtil.setValue(context, "userName", "zhangsan");
		AppContextUtil.setValue(context, "userOrgCode", "3601");
		AppContextUtil.setValue(context, "tokenKey", "tk1");
	}

	@Test
	public void publicParamsComeFromTheStoredUser() {
		Map<String, String> params = RequestParamsUtil.getRequestParamsWithPubParams(context).getUrlParams();
		assertEquals("zhangsan", params.get("userName"));
		assertEquals("3601", params.get("userOrgCode"));
		assertEquals("tk1", params.get("tokenKey"));

		RequestParamsArray array = RequestParamsUtil.getArrayRequestParamsWithPubParams(context);
		array.putArray("fileids", "1");
		array.putArray("fileids", "2");
		StringBuilder sent = new StringBuilder();
		for (ParamsEntity entity : array.getArrayParams()) {
			sent.append(entity.getParamsName()).append('=').append(entity.getParamsValue()).append(';');
		}
		// The public parameters come first, then added entries in insertion order, with the
		// repeated key kept twice.
		assertEquals("userName=zhangsan;userOrgCode=3601;tokenKey=tk1;fileids=1;fileids=2;", sent.toString());
	}

	@Test
	public void tokenNameDependsOnTheServer() {
		// A URL under "sq-oa-web" gets the token as "token" after "&", since it already has a
		// query.
		assertEquals("http://oa.example/sq-oa-web/a.mhtml?app=app&userName=zhangsan&userOrgCode=3601&token=tk1",
				RequestParamsUtil.addRequestParamsWithUrl(context, "http://oa.example/sq-oa-web/a.mhtml?app=app"));
		// Other URLs use "tokenKey"; a URL with no query gets "?" before the parameters.
		assertEquals("http://app.example/zhsq/a.jhtml?userName=zhangsan&userOrgCode=3601&tokenKey=tk1",
				RequestParamsUtil.addRequestParamsWithUrl(context, "http://app.example/zhsq/a.jhtml"));
		// A URL already ending in "&" does not get a second one.
		assertEquals("http://app.example/a?x=1&userName=zhangsan&userOrgCode=3601&tokenKey=tk1",
				RequestParamsUtil.addRequestParamsWithUrl(context, "http://app.example/a?x=1&"));
	}
}
