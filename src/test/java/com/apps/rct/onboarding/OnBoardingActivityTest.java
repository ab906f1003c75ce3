/*
 * Robolectric tests of the onboarding screen. The pager holds three pages with their headers, and
 * one dot per page marks the current page. The get started button appears on the last page after a
 * delay and hides after a delay when the user leaves that page. Skip saves onboarding as shown and
 * finishes the activity.
 */
package com.apps.rct.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.apps.rct.R;
import com.apps.rct.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void showsThreePagesAndGetStartedOnTheLast() {
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager_introduction);
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        View getStarted = activity.findViewById(R.id.btn_get_started);

        int[] headers = {R.string.ob_header1, R.string.ob_header2, R.string.ob_header3};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each page is built through the adapter into a throwaway parent, because the pager
            // itself creates only the pages near the current one.
            View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), i);
            assertEquals(activity.getString(headers[i]), ((TextView) page.findViewById(R.id.tv_header)).getText().toString());
        }

        pager.setCurrentItem(1);
        // Each dot reports the drawable resource it was created from, so selection is checked by
        // resource id.
        assertEquals(R.drawable.selected_item_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.non_selected_item_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, getStarted.getVisibility());

        pager.setCurrentItem(2);
        // The button appears only once the main looper has run its queued work, and idling one
        // second lets that happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, getStarted.getVisibility());

        pager.setCurrentItem(1);
        // Leaving the last page does not hide the button at once. It disappears only after the
        // looper idles.
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, getStarted.getVisibility());
    }

    @Test
    public void skipRecordsOnboardingAndCloses() {
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);

        activity.findViewById(R.id.tv_skip_onboarding).performClick();

        // A fresh Settings reads the saved preferences, which shows the click stored the flag
        // rather than only setting it in memory.
        Settings settings = new Settings();
        settings.Initialize(RuntimeEnvironment.getApplication());
        assertTrue(settings.isOnBoardingShown());
        assertTrue(activity.isFinishing());
    }
}
