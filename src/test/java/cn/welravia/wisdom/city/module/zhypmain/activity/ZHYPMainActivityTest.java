/*
 * Tests ZHYPMainActivity in Robolectric. With no org the chooser keeps only its close button. With
 * one org the to-do count reaches both the index and work pages, and the message-centre tile opens
 * its list page. Each test starts a backend on the proxy port; tearDown ends the activity and then
 * stops the backend.
 */
package cn.welravia.wisdom.city.module.zhypmain.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.zhypmain.fragment.FragmentIndex;
import cn.welravia.wisdom.city.module.zhypmain.fragment.FragmentPlatform;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZHYPMainActivityTest {

	private BackendServer server;
	private ActivityController<ZHYPMainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		try {
			// The server is stopped in finally, even if ending the activity throws.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	private ZHYPMainActivity openHome() {
		controller = Robolectric.buildActivity(ZHYPMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void noOrgsLeaveTheChooserItsCloseButton() {
		login();
		openHome();
		closeEmptyOrgChooser();
	}

	@Test
	public void theToDoCountReachesTheWorkPageAndTheMessageCentreOpensItsList() {
		Application app = login(DONGHU);
		openHome();
		View index = FragmentIndex.getInstance().getView();
		// 个人待办2件；东湖区能收到的消息3条
		waitUntil(() -> texts(index.findViewById(R.id.menu1)).equals(Arrays.asList("案件上报", "个人待办", "2", "消息中心", "3")));
		// 工作台"我的案件"显示同一待办数
		assertTrue(texts(FragmentPlatform.getInstance().getView().findViewById(R.id.menu1)).containsAll(Arrays.asList("我的案件", "2")));

		GridView menu1 = (GridView) index.findViewById(R.id.menu1);
		// Position 2 is 消息中心, as the counts sit inside their tiles rather than taking positions.
		menu1.performItemClick(menu1.getChildAt(2), 2, 2);
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The list URL holds the org code in its path and ends with the login's user, org and
		// token.
		assertEquals("http://mq.sq.community.example/wxIndex/tzggList/360102.jhtml?cLocation=CHANNEL_33"
				+ "&userName=13870001001&userOrgCode=360102&tokenKey=tk-zhangwei-1001", opened.getStringExtra("url"));
	}
}
