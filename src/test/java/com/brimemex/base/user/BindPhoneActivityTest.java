/*
 * Drives the phone-binding screen through its buttons. A send-code click, then a bind click with
 * the code the server issued, must finish the screen with RESULT_OK and store the phone both
 * locally and on the server. Empty or malformed input must be refused with a toast. Each test
 * starts from reset, then makes a freshly registered user that is stored as logged in, then builds
 * the screen through setup.
 */
package com.brimemex.base.user;

import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.brimemex.base.R;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.stubserver.UserServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private Application mApp;
    private UserInfo mUser;
    private BindPhoneActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserTestHelper.reset(mApp);
        mUser = UserTestHelper.newUser(mApp);
        mActivity = Robolectric.buildActivity(BindPhoneActivity.class,
                BindPhoneActivity.getLaunchIntent(mApp)).setup().get();
    }

    private void enter(String phone, String code) {
        ((EditText) mActivity.findViewById(R.id.edit_register_phone)).setText(phone);
        ((EditText) mActivity.findViewById(R.id.edit_register_phone_idcode)).setText(code);
    }

    /**
     * The toast is read right after the click, without waitFor, so these refusals must be shown
     * synchronously.
     */
    private void assertRefused(int buttonId, int messageId) {
        mActivity.findViewById(buttonId).performClick();
        assertEquals(mApp.getString(messageId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsCodeAndBindsPhone() throws Exception {
        // The phone is 139 followed by the eight zero-padded digits of nanoTime mod 100000000. A
        // remainder of 4321 gives 13900004321, so runs rarely reuse a number.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        enter(phone, "");
        mActivity.findViewById(R.id.button_register_send_idcode).performClick();
        // This is waited for because the send goes to the server and its toast arrives later.
        waitFor(() -> mApp.getString(R.string.id_code_sent).equals(ShadowToast.getTextOfLatestToast()));

        // UserServices.sentCode reads back the code the server issued for this phone.
        enter(phone, UserServices.sentCode(phone));
        mActivity.findViewById(R.id.button_register_common).performClick();

        waitFor(() -> mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals(phone, shadowOf(mActivity).getResultIntent().getStringExtra("userphone"));
        // The binding is checked in three places: the result intent, the locally stored user, and
        // the server's record read through checkName.
        assertEquals(phone, UserManager.getInstance(mApp).getUser().getPhone());
        assertEquals(phone, UserTestHelper.checkName(mUser.getUserName()).getResult()
                .getAsJsonObject("info").get("phone").getAsString());
    }

    @Test
    public void emptyOrMalformedPhoneAndCodeAreRefused() {
        enter("", "");
        assertRefused(R.id.button_register_send_idcode, R.string.register_phone_empty);
        enter("1380013", "");
        assertRefused(R.id.button_register_send_idcode, R.string.register_phone_error);
        enter("13800138001", "");
        assertRefused(R.id.button_register_common, R.string.register_idcode_empty);
        enter("13800138001", "12a");
        assertRefused(R.id.button_register_common, R.string.register_idcode_error);
        assertFalse(mActivity.isFinishing());
    }
}
