/*
 * Opens PersonSettingActivity through its launch intent and checks the rows it shows and edits. It
 * covers the phone fetched from the server when the intent has none, the offline fallback to the
 * intent's own values, avatar upload from a picked picture, the sex dialog, and phone binding.
 * Replies from other screens are fed back with receiveResult. Server answers arrive off the main
 * thread and are awaited with waitFor.
 */
package com.brimemex.pockethelper.mhxy.person;

import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.brimemex.base.user.BindPhoneActivity;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.user.UserTestHelper;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.pockethelper.mhxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserTestHelper.reset(mApp);
    }

    /**
     * phone may be null. The activity then has no phone from the intent and looks it up itself.
     */
    private PersonSettingActivity open(UserInfo user, String phone) {
        return Robolectric.buildActivity(PersonSettingActivity.class, PersonSettingActivity.getLaunchIntent(
                mApp, user.getUserId(), user.getIcon(), user.getGender(), user.getUserName(), phone))
                .setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutPhoneAsksServer() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("长安剑侠");
        PersonSettingActivity activity = open(user, null);
        waitFor(() -> "13800138000".equals(text(activity, R.id.text_phone)));
        // Once a phone is known, its row is not clickable. In the unbound case below, tapping the
        // same row opens binding.
        assertTrue(!activity.findViewById(R.id.layout_phone).isClickable());
    }

    @Test
    public void withoutNetworkToastsTheTipAndShowsTheIntentsRows() throws Exception {
        // With no active network the lookup fails. The tip is toasted, but the settings layout
        // still shows, filled from the intent; for example, the gender "male" appears as 男.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserInfo user = new UserInfo();
        user.setUserName("长安剑侠");
        user.setGender("male");
        PersonSettingActivity activity = open(user, null);

        String tips = mApp.getString(R.string.net_error_retry_tips);
        waitFor(() -> tips.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.person_setting_layout).isShown());
        assertEquals("男", text(activity, R.id.text_sex));
        // With no phone in the intent and no server answer, the row shows the not-bound text.
        assertEquals(mApp.getString(R.string.person_phone_not_bind), text(activity, R.id.text_phone));
    }

    @Test
    public void avatarRowUploadsPickedPicture() throws Exception {
        UserInfo user = UserTestHelper.newUser(mApp);
        PersonSettingActivity activity = open(user, "13700000000");
        activity.findViewById(R.id.layout_avatar).performClick();

        // The avatar row starts an ACTION_PICK for a result. The test answers it with a file URI,
        // as a picker would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("album", ".png");
        // The path is relative, so the test must run from the directory that contains
        // stubs/server.
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/server/data/placeholder.png"));
        Files.write(picture.toPath(), bytes);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // Waits until the stored icon URL ends with "&size=big". Reading that URL back then checks
        // that the server holds exactly the picked bytes.
        waitFor(() -> UserManager.getInstance(mApp).getUser().getIcon().endsWith("&size=big"));
        String icon = UserManager.getInstance(mApp).getUser().getIcon();
        assertArrayEquals(bytes, new URL(icon).openStream().readAllBytes());
    }

    @Test
    public void sexRowSavesChoice() throws Exception {
        UserInfo user = UserTestHelper.newUser(mApp);
        PersonSettingActivity activity = open(user, "13700000000");
        // The test user starts with the other sex, so picking the man entry is a real change.
        assertEquals("女", text(activity, R.id.text_sex));
        activity.findViewById(R.id.layout_sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sex_man).performClick();

        waitFor(() -> "男".equals(text(activity, R.id.text_sex)));
        assertEquals("male", UserManager.getInstance(mApp).getUser().getGender());
        // The new gender is checked both in the local user and on the server, through the info
        // object that checkName returns.
        assertEquals("male", UserTestHelper.checkName(user.getUserName()).getResult()
                .getAsJsonObject("info").get("gender").getAsString());
    }

    @Test
    public void phoneRowOpensBindingAndShowsBoundPhone() throws Exception {
        UserInfo user = UserTestHelper.newUser(mApp);
        PersonSettingActivity activity = open(user, null);
        // Both conditions must hold before the tap: the lookup has come back with no phone, and
        // the settings layout is shown.
        waitFor(() -> mApp.getString(R.string.person_phone_not_bind).equals(text(activity, R.id.text_phone))
                && activity.findViewById(R.id.person_setting_layout).isShown());
        activity.findViewById(R.id.layout_phone).performClick();

        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The binding screen returns the phone in the "userphone" extra. The row updates at once,
        // with no wait.
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK,
                new Intent().putExtra("userphone", "13612345678"));
        assertEquals("13612345678", text(activity, R.id.text_phone));
    }
}
