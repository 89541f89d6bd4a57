/*
 * Shared support for the user-screen tests. reset starts StubServer and clears the stored
 * preferences. signIn plays a browser on the portal's form and returns the callback URL from its
 * redirect, and openCallback hands that URL to the login page's WebViewClient. newUser and
 * checkName talk to the server through UserInfoRequest, and waitFor runs the main looper until a
 * condition holds.
 */
package com.brimemex.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.base.R;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.user.network.UserInfoRequest;
import com.brimemex.stubserver.StubServer;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test support for the user screens: the stand-in server, sign-in and fresh users. */
public final class UserTestHelper {

    public static final String PORTAL = "https://i.portal.example/third_conn/login_qq_app?version_id=1_1";

    /**
     * Appended to generated names so that two users made with the same nanoTime value still
     * differ. Being static, it counts across all tests in the JVM.
     */
    private static int sCount;

    /** Starts the server and logs the stored user out. */
    public static void reset(Context context) {
        StubServer.start();
        // Clearing all preferences drops the stored user, so each test starts logged out.
        SharedPreferencesUtil.getInstance(context).clearAllData();
    }

    /**
     * Fills in the portal's form as a browser would and gives the callback it redirects to. The
     * stand-in serves the portal's pages without TLS, so they are fetched over plain HTTP.
     */
    public static String signIn(String qqName) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(PORTAL.replace("https:", "http:")).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The form's target comes from the first action attribute in the page; the assert prints
        // the page if there is none.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        // The action is resolved against the page's final URL so that a relative action works. The
        // name is URL-encoded as UTF-8, and the gender is always female.
        HttpURLConnection form = (HttpURLConnection) new URL(page.getURL(), action.group(1)
                + "?qq_name=" + URLEncoder.encode(qqName, "UTF-8") + "&gender=female").openConnection();
        // Not following redirects keeps the 302 readable, and its Location header is the callback
        // URL returned.
        form.setInstanceFollowRedirects(false);
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    /** The browser following the redirect to the callback inside the login page's WebView. */
    public static void openCallback(QQLoginWebViewActivity activity, String callback) {
        WebView webView = (WebView) activity.findViewById(R.id.webview_common);
        // Calls the activity's WebViewClient directly, in the order a browser would on navigation:
        // shouldOverrideUrlLoading first, then onPageStarted.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, callback);
        client.onPageStarted(webView, callback, null);
    }

    /** Registers a new user on the server and stores it as the logged-in user. */
    public static UserInfo newUser(Context context) {
        String name = "测试玩家" + System.nanoTime() + "_" + (++sCount);
        // A fixed password and an openid built from the unique name give each user its own
        // third-party identity.
        String json = new UserInfoRequest().getThirdRegister(name, "secret1", "OPENID" + name,
                "http://img.example/qq/new.png", "female", "qq");
        Result<UserInfo> result = JsonHelper.getResult(json, new TypeToken<Result<UserInfo>>() {
        });
        // Any code but 0 fails the calling test's setup.
        assertEquals(0, result.getCode());
        UserManager.getInstance(context).setUser(result.getResult());
        return result.getResult();
    }

    /** The user's details as the server keeps them. */
    public static Result<com.google.gson.JsonObject> checkName(String name) {
        return JsonHelper.getResult(new UserInfoRequest().getCheckNameRequest(name, "0"),
                new TypeToken<Result<com.google.gson.JsonObject>>() {
                });
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idling plus a 20 ms real sleep give the 10 s bound; the sleep lets
        // background work and the server make progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted during the final sleep before the condition is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    private UserTestHelper() {
    }
}
