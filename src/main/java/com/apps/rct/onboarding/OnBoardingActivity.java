/*
 * Shows a three-page introduction in a ViewPager with a row of dot indicators, and closes when the
 * user taps the get-started button or the skip text. onCreate loads the page data, hands it to
 * OnBoard_Adapter, and then builds one dot per page. The page-change listener recolours the dots.
 * It also slides the get-started button in when the user swipes onto the last page, and out when
 * they swipe back from it. Both taps share one listener that records the onboarding as shown
 * before finishing.
 */
package com.apps.rct.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.apps.rct.R;
import com.apps.rct.Settings;
import com.apps.rct.utils;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity {

    private Context mContext = null;
    private OnBoard_Adapter mAdapter;
    /**
     * Filled by setUiPageViewController with one dot per adapter page; the page listener indexes
     * dots by page position.
     */
    private int dotsCount;
    private ImageView[] dots;

    private ViewPager onboard_pager;
    private Button btn_get_started;
    private LinearLayout pager_indicator;
    /**
     * One-based number of the previously selected page (position + 1), starting at 0 before any
     * swipe.
     */
    int previous_pos = 0;


    /**
     * Built by loadData and passed to the adapter, which keeps this same list reference.
     */
    ArrayList<OnBoardItem> onBoardItems = new ArrayList<OnBoardItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_activity);

        utils.AddAdView(this);

        mContext = this;

        btn_get_started = findViewById(R.id.btn_get_started);
        onboard_pager = findViewById(R.id.pager_introduction);
        pager_indicator = findViewById(R.id.viewPagerCountDots);

        // loadData must run before the adapter is built, since getCount reads this list's size and
        // setUiPageViewController sizes the dots from it.
        loadData();
        mAdapter = new OnBoard_Adapter(OnBoardingActivity.this, onBoardItems);
        onboard_pager.setAdapter(mAdapter);
        onboard_pager.setCurrentItem(0);
        onboard_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset first and then only the selected one is marked, so exactly
                // one dot is highlighted.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.non_selected_item_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.selected_item_dot));

                // With three pages, selecting position 2 when previous_pos is 2 (coming from
                // position 1) slides the button in. Selecting position 1 when previous_pos is 3
                // (coming from position 2) slides it out.
                if (position + 1 == dotsCount && (previous_pos == dotsCount - 1)) {
                    show_animation();
                } else if ((position + 1 == dotsCount - 1) && (previous_pos == dotsCount)) {
                    hide_animation();
                }
                // Stored one-based to match the comparisons above.
                previous_pos = position + 1;
            }
        });


        // Shared by the button and the skip text. It calls setOnBoardingShown(true) and
        // SaveSettings on a fresh Settings before finishing.
        View.OnClickListener OnClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings settings = new Settings();
                settings.Initialize(mContext);
                settings.setOnBoardingShown(true);
                settings.SaveSettings();
                finish();
            }
        };

        btn_get_started.setOnClickListener(OnClickLister);
        findViewById(R.id.tv_skip_onboarding).setOnClickListener(OnClickLister);

        // Runs after setAdapter so mAdapter.getCount is available. The listener only reaches dots
        // on a page change, which comes after this fills them.
        setUiPageViewController();
    }

    public void loadData() {
        int[] images =
                {R.drawable.onboard_page1,
                R.drawable.onboard_page2,
                R.drawable.onboard_page3};

        int[] header =
                {R.string.ob_header1,
                R.string.ob_header2,
                R.string.ob_header3};

        int[] desc =
                {R.string.ob_desc1,
                R.string.ob_desc2,
                R.string.ob_desc3};

        // The three arrays are parallel: index i of each describes page i, so header and desc must
        // be at least as long as images.
        for (int i = 0; i < images.length; i++) {

            OnBoardItem item = new OnBoardItem();
            item.setImageID(images[i]);
            item.setTitle(getResources().getString(header[i]));
            item.setDescription(getResources().getString(desc[i]));
            onBoardItems.add(item);
        }
    }

    /**
     * The button becomes visible when the slide-up starts and stays visible after the animation is
     * cleared at the end.
     */
    public void show_animation() {
        Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up_anim);
        btn_get_started.startAnimation(slide_up);

        slide_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btn_get_started.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn_get_started.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The button stays visible while it slides down and is set to GONE only when the animation
     * ends, so the exit is seen.
     */
    public void hide_animation() {
        Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_anim);
        btn_get_started.startAnimation(slidedown);

        slidedown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn_get_started.clearAnimation();
                btn_get_started.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setUiPageViewController() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_selected_item_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels: 6 on the left and right of each dot.
            params.setMargins(6, 0, 6, 0);

            pager_indicator.addView(dots[i], params);
        }

        // Page 0 is shown first, so its dot starts selected; this needs at least one page, which
        // loadData provides.
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selected_item_dot));
    }
}
