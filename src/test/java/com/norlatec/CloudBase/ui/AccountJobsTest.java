package com.norlatec.CloudBase.ui;

import static com.norlatec.CloudBase.AppTestSupport.click;
import static com.norlatec.CloudBase.AppTestSupport.lastToast;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.main.R;

/**
 * 账号相关的工作：登录、注册、第三方登录、我的、个人信息、二维码名片、修改密码
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@Test
	public void launcherOpensAndEmptyPhoneIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.errorphone), lastToast());
	}
}
