/*
 * Drives the home banner carousel: a ViewPager fed by BannerPagerAdapter, with one indicator dot
 * per page and auto-advance every 3 seconds. click binds the views, builds the pages, reports the
 * first page as shown, and then reports and re-highlights the dot on each page change. resume,
 * pause and hiddenChanged start or stop one self-reposting task on the main thread.
 */
package com.mivoria.ui.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.util.ThreadMode2;

import com.mivoria.util.ScreenUtil;

import scratch.spin.raffle.luckyone.win.R;

public class HomeBannerFragment extends HomeFragmentController {
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private BannerPagerAdapter adapter;
    /**
     * Advances one page with animation and reposts itself, so it keeps running until cancelled.
     * With 5 pages, index 4 + 1 = 5 wraps to 0; with zero pages it keeps setting page 0.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = HomeBannerFragment.this.viewPager.getCurrentItem() + 1;
            if (currentItem >= HomeBannerFragment.this.adapter.getCount()) {
                currentItem = 0;
            }
            HomeBannerFragment.this.viewPager.setCurrentItem(currentItem, true);
            ThreadMode2.mainThread.executeDelayed(this, 3000L);
        }
    };
    /**
     * Stays false off the paid channel, so each setupBanners call there builds a new empty
     * adapter.
     */
    private boolean configLoaded = false;

    @Override
    public void click(View view) {
        super.click(view);
        // Both views must be bound before setupBanners, which uses them.
        viewPager = view.findViewById(R.id.scratch_banner);
        indicatorContainer = view.findViewById(R.id.banner_indicator_container);
        setupBanners();
        // Users off the paid channel get no tiles, so there is no first one to report.
        if (adapter.getCount() > 0) {
            LuckyStatistics.bannerShow(adapter.getItem(0).type);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                int childCount = indicatorContainer.getChildCount();
                // Only the dot at the selected index gets the selected drawable.
                for (int i2 = 0; i2 < childCount; i2++) {
                    ((ImageView) indicatorContainer.getChildAt(i2)).setImageResource(i == i2 ? R.drawable.home_banner_indicator_selected : R.drawable.home_banner_indicator);
                }
                // Each selection reports that tile's type as shown. The first page is reported in
                // click because no selection event fires for it.
                LuckyStatistics.bannerShow(adapter.getItem(i).type);
            }
        });
    }

    public void setupBanners() {
        if (configLoaded) {
            return;
        }
        boolean fromPaidChannel = AppConfig.getInstance().isFromPaidChannel();
        // once the paid-channel banner list has been built, later calls keep it
        if (fromPaidChannel && !configLoaded) {
            configLoaded = true;
        }
        // homeFragment comes from HomeFragmentController and becomes the lifecycle owner of the
        // tiles' observers.
        adapter = new BannerPagerAdapter(homeFragment);
        viewPager.setAdapter(adapter);

        // Old dots are removed so a rebuild leaves exactly one dot per page.
        indicatorContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(homeFragment.getContext());
            // Each dot is 6dp square with 5dp margins on both sides. Dot 0 starts selected to
            // match the pager's first page.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F));
            layoutParams.leftMargin = ScreenUtil.dpToPx(5.0F);
            layoutParams.rightMargin = ScreenUtil.dpToPx(5.0F);
            imageView.setImageResource(i == 0 ? R.drawable.home_banner_indicator_selected : R.drawable.home_banner_indicator);
            indicatorContainer.addView(imageView, layoutParams);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // The first advance comes 3 seconds after resume; pause cancels it.
        ThreadMode2.mainThread.executeDelayed(autoScrollTask, 3000L);
    }

    @Override
    public void pause() {
        super.pause();
        ThreadMode2.mainThread.cancel(autoScrollTask);
    }

    @Override
    public void hiddenChanged(boolean z) {
        super.hiddenChanged(z);
        if (z) {
            ThreadMode2.mainThread.cancel(autoScrollTask);
        } else {
            // When the carousel becomes visible again it restarts from the first page, and the
            // page listener moves the selected dot along with it.
            this.viewPager.setCurrentItem(0);
            ThreadMode2.mainThread.executeDelayed(autoScrollTask, 3000L);
        }
    }
}
