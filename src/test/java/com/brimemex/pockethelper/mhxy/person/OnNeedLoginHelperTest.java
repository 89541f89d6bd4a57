/*
 * Checks that OnNeedLoginHelper.execute calls onHasLogined only when a user is logged in, and
 * otherwise starts the login activity instead. setUp resets the stored user before each test, so
 * nothing one test stores reaches the next.
 */
package com.brimemex.pockethelper.mhxy.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brimemex.base.user.QQLoginWebViewActivity;
import com.brimemex.base.user.UserTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnNeedLoginHelperTest {

    private Activity mActivity;
    /**
     * Counts calls to onHasLogined. Each test gets a new instance, so it starts at zero.
     */
    private int mRuns;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UserTestHelper.reset(mActivity);
    }

    /**
     * Runs the helper once with an anonymous subclass whose only job is to count. execute decides
     * whether that hook runs.
     */
    private void check() {
        new OnNeedLoginHelper(mActivity) {
            @Override
            public void onHasLogined() {
                mRuns++;
            }
        }.execute();
    }

    @Test
    public void withoutLoginOpensLoginPage() {
        check();
        assertEquals(0, mRuns);
        assertEquals(QQLoginWebViewActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserRunsTheAction() {
        UserTestHelper.newUser(mActivity);
        check();
        assertEquals(1, mRuns);
        // Null means no activity was started, so a logged-in user is never sent to the login page.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
