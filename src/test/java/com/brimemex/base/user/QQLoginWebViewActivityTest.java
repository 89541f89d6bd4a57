/*
 * Drives the login page, which loads the portal in a WebView and reacts to the callback the portal
 * redirects to. A bound account logs in with the server's record and closes the page. An unbound
 * one hands its account name and openid to the register screen. A missing network shows the retry
 * tip, and a failed callback toasts and reloads the portal.
 */
package com.brimemex.base.user;

import static com.brimemex.base.user.UserTestHelper.openCallback;
import static com.brimemex.base.user.UserTestHelper.signIn;
import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.brimemex.base.R;
import com.brimemex.base.user.info.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQLoginWebViewActivityTest {

    private Application mApp;
    private QQLoginWebViewActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserTestHelper.reset(mApp);
        mActivity = Robolectric.buildActivity(QQLoginWebViewActivity.class,
                QQLoginWebViewActivity.getLaunchIntent(mApp, "登录")).setup().get();
    }

    @Test
    public void boundQqAccountLogsInWithPhoneAndCloses() throws Exception {
        WebView webView = (WebView) mActivity.findViewById(R.id.webview_common);
        // Right after setup, the WebView's last loaded URL is the portal.
        assertEquals(UserTestHelper.PORTAL, shadowOf(webView).getLastLoadedUrl());

        openCallback(mActivity, signIn("剑侠客"));

        waitFor(() -> mActivity.isFinishing());
        UserInfo user = UserManager.getInstance(mApp).getUser();
        // The id, name, phone and level are the ones the server holds for this account, and a
        // non-empty token shows that the login succeeded.
        assertEquals("10001", user.getUserId());
        assertEquals("长安剑侠", user.getUserName());
        assertTrue(user.getToken().length() > 0);
        assertEquals("13800138000", user.getPhone());
        assertEquals("12", user.getLevel());
    }

    @Test
    public void unboundQqAccountOpensCompleteRegister() throws Exception {
        openCallback(mActivity, signIn("没绑定的QQ"));

        // The page starts the register screen with the account name and a non-empty openid, then
        // finishes itself.
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CompleteRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("没绑定的QQ", next.getStringExtra("username"));
        assertTrue(next.getStringExtra("openid").length() > 0);
        assertTrue(mActivity.isFinishing());
        // No token is stored, so nobody is logged in until registration completes.
        assertNull(UserManager.getInstance(mApp).getUser().getToken());
    }

    @Test
    public void checkWithoutNetworkToastsTheTip() throws Exception {
        String callback = signIn("剑侠客");
        // This changes only what ConnectivityManager reports. The callback was already fetched, so
        // it is the page's own network check that yields the retry tip.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openCallback(mActivity, callback);

        String tips = mApp.getString(R.string.net_error_retry_tips);
        waitFor(() -> tips.equals(ShadowToast.getTextOfLatestToast()));
        // The page stays open so the login can be retried.
        assertTrue(!mActivity.isFinishing());
    }

    @Test
    public void failedLoginToastsAndReloadsPortal() throws Exception {
        openCallback(mActivity, signIn(""));

        WebView webView = (WebView) mActivity.findViewById(R.id.webview_common);
        // After the failure the last loaded URL is the portal again, and no user is stored.
        assertEquals(UserTestHelper.PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(mApp.getString(R.string.login_qq_failed), ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance(mApp).getUser().getToken());
    }
}
