/*
 * FrameLayout around a ViewPager. setPages stores the data list and page holder, and start
 * installs a new adapter that reads those fields directly and, if autoPlay is on, queues nextPage
 * on the view's message queue. nextPage moves forward one page, wrapping to the first, and
 * requeues itself. Setters return this for chaining, and autoplay stops when the view leaves the
 * window.
 */
package com.norrovex.lib.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovex.lib.widget.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 逐页显示数据，可自动翻页，翻到末页后回到第一页
 */
public class Banner extends FrameLayout {

    public interface OnBannerClickListener {
        void onBannerClick(List<?> data, int position);
    }

    private final ViewPager viewPager;
    private List<?> pages = new ArrayList<>();
    private BannerViewHolder<Object> holder;
    private OnBannerClickListener clickListener;
    private boolean autoPlay;
    /**
     * Delay between page turns, in milliseconds.
     */
    private long delayTime = 3000;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page nothing is requeued, so autoplay stops until startAutoPlay runs
            // again.
            if (pages.size() > 1) {
                // With 3 pages, page 2 wraps to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Banner setPages(List<T> pages, BannerViewHolder<T> holder) {
        // A null list is replaced by an empty one, so getCount returns 0.
        this.pages = pages != null ? pages : new ArrayList<>();
        // The cast lets the adapter pass elements typed as Object; the holder receives only
        // elements of the list it was set with.
        this.holder = (BannerViewHolder<Object>) holder;
        return this;
    }

    /** 用已设置的数据重建页面，并按 autoPlay 开始轮播 */
    public Banner start() {
        viewPager.setAdapter(new BannerAdapter());
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        // Removing first means repeated calls leave at most one queued nextPage.
        removeCallbacks(nextPage);
        if (autoPlay) {
            postDelayed(nextPage, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Autoplay is not resumed on reattach by this class; startAutoPlay must be called again.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A holder must be set before start whenever pages is not empty.
            View view = holder.createView(container.getContext(), position, pages.get(position));
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    // The whole list and the page position are passed, and the listener is read at
                    // click time.
                    clickListener.onBannerClick(pages, position);
                }
            });
            // The page view itself is returned as the key, which isViewFromObject compares by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
