/*
 * Checks that ViewMappingUtil.mapView, called from onCreate, sets the layout named by the class
 * annotation as the content view and assigns each annotated field the view with its id.
 */
package com.brimemex.base.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.brimemex.base.R;
import com.brimemex.base.widget.BaseTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewMappingUtilTest {

    @ViewMapping(id = R.layout.base_fragment)
    public static class MappedActivity extends Activity {
        @ViewMapping(id = R.id.title_bar)
        BaseTopView topView;

        @ViewMapping(id = R.id.content_parent_linear)
        LinearLayout content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // mapView runs after super.onCreate, with the activity passed as both arguments.
            ViewMappingUtil.mapView(this, this);
        }
    }

    @Test
    public void activityGetsItsLayoutAndFields() {
        MappedActivity activity = Robolectric.buildActivity(MappedActivity.class).setup().get();
        assertNotNull(activity.topView);
        // assertSame proves the field holds the very view that findViewById returns.
        assertSame(activity.findViewById(R.id.content_parent_linear), activity.content);
    }
}
