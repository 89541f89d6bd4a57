/*
 * Drives the screen that a third-party sign-in opens when its account has no user yet. Each test
 * signs in with a name that nanoTime makes new, feeds the portal's callback to the login page, and
 * builds the register screen from the intent that page starts. From there a new user can be
 * registered, an existing account can be bound after one refused password, or the empty-field
 * checks can be hit.
 */
package com.brimemex.base.user;

import static com.brimemex.base.user.UserTestHelper.openCallback;
import static com.brimemex.base.user.UserTestHelper.signIn;
import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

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
public class CompleteRegisterActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserTestHelper.reset(mApp);
    }

    /** Signs in with a QQ account that no user has yet: the screen the login page opens. */
    private CompleteRegisterActivity openFor(String qqName) throws Exception {
        // The login page comes first because the register screen gets its extras only through the
        // intent that page starts.
        QQLoginWebViewActivity login = Robolectric.buildActivity(QQLoginWebViewActivity.class,
                QQLoginWebViewActivity.getLaunchIntent(mApp, "登录")).setup().get();
        openCallback(login, signIn(qqName));
        // getNextStartedActivity takes the intent that openCallback caused to be started; building
        // from it gives the screen the same extras a real launch would.
        return Robolectric.buildActivity(CompleteRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void enter(CompleteRegisterActivity activity, int nameId, String name, int passId,
            String password) {
        ((EditText) activity.findViewById(nameId)).setText(name);
        ((EditText) activity.findViewById(passId)).setText(password);
    }

    @Test
    public void registersNewUserAndLaterQqLoginsFindIt() throws Exception {
        String qqName = "新QQ" + System.nanoTime();
        CompleteRegisterActivity activity = openFor(qqName);
        // The name field arrives filled with the sign-in account's name.
        assertEquals(qqName, ((EditText) activity.findViewById(R.id.edit_register_name)).getText().toString());
        enter(activity, R.id.edit_register_name, "新玩家" + System.nanoTime(), R.id.edit_register_pass, "pw123");
        activity.findViewById(R.id.button_register_common).performClick();

        waitFor(() -> activity.isFinishing());
        UserInfo user = UserManager.getInstance(mApp).getUser();
        assertTrue(user.getToken().length() > 0);
        // female is the gender signIn always sends with the form, carried through to the new user.
        assertEquals("female", user.getGender());
        // A second sign-in with the same account now yields a code=0 callback with a token, so the
        // server has linked the account to the new user.
        assertTrue(signIn(qqName).contains("code=0&token="));
    }

    @Test
    public void bindsExistingAccount() throws Exception {
        CompleteRegisterActivity activity = openFor("小号QQ" + System.nanoTime());
        activity.findViewById(R.id.button_bind_existed).performClick();
        enter(activity, R.id.edit_bind_name, "龙太子", R.id.edit_bind_pass, "wrong");
        activity.findViewById(R.id.button_bind_common).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the screen open, so the same activity retries below with the right
        // password.
        assertFalse(activity.isFinishing());

        enter(activity, R.id.edit_bind_name, "龙太子", R.id.edit_bind_pass, "longtaizi789");
        activity.findViewById(R.id.button_bind_common).performClick();

        waitFor(() -> activity.isFinishing());
        // The stored user id is the existing account's, so the bind adopted that user rather than
        // creating one.
        assertEquals("10003", UserManager.getInstance(mApp).getUser().getUserId());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        CompleteRegisterActivity activity = openFor("空QQ" + System.nanoTime());
        enter(activity, R.id.edit_register_name, "", R.id.edit_register_pass, "pw");
        activity.findViewById(R.id.button_register_common).performClick();
        // The toast is read at once, so the empty-name refusal must be synchronous.
        assertEquals(mApp.getString(R.string.login_name_empty), ShadowToast.getTextOfLatestToast());

        enter(activity, R.id.edit_register_name, "有名字", R.id.edit_register_pass, "");
        activity.findViewById(R.id.button_register_common).performClick();
        assertEquals(mApp.getString(R.string.login_pass_empty), ShadowToast.getTextOfLatestToast());
        // reset cleared the stored user, and a null token shows that neither click stored one.
        assertNull(UserManager.getInstance(mApp).getUser().getToken());
    }
}
