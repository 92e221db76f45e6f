/*
 * A FrameLayout that holds a ViewPager with a row of dots at the bottom centre. It shows either
 * image URLs loaded through ImageLoader or views supplied by the caller, and moves one page every
 * ten seconds. Auto-scroll is a MSG_AUTO_SCROLL message on innerHandler that reposts itself: each
 * message moves one page, wrapping to 0 after the last, and posts the next. Content changes,
 * touches and detaching remove pending messages first, so only one chain runs. setImageUrls and
 * setCustomViews replace each other's content; each installs a fresh adapter, rebuilds the dots
 * and returns to page 0.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a view which encapsulates a viewpager with a page indicator and auto scroll,
 * and supports divergent touch event with SwipeRefreshLayout.
 * <p>
 * Usage:
 * Add this view to a parent layout and call {@link #setImageUrls(List)}.
 * If it lives inside a SwipeRefreshLayout, call {@link #solveConflict(SwipeRefreshLayout)} to
 * solve the divergent touch event problem.
 * Custom view is supported. Just call {@link #setCustomViews(List)}
 */

public class GalleryViewPager extends FrameLayout implements View.OnClickListener{
    // The following fields are for auto scroll
    private final int MSG_AUTO_SCROLL = 100;
    /**
     * 10000 ms between moves. The same delay applies before the first move after content is set
     * and after a touch is released.
     */
    private final long autoScrollTimeSlot = 10000;

    private InnerViewPager innerViewPager;

    private PagerAdapter adapter;

    private List<ImageView> imageViewList;
    private List<View> customViewList;

    private Indicator indicator;

    private List<String> imageUrls;

    private OnImageClickListener listener;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the view, so page moves run
     * on that thread.
     */
    private Handler innerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                // Example: with 3 pages, page 2 wraps to 0 with animation, while page 1 goes to 2.
                // Returning true marks the message as handled.
                if (innerViewPager.getCurrentItem() == adapter.getCount() - 1){
                    innerViewPager.setCurrentItem(0,true);
                } else {
                    innerViewPager.setCurrentItem(innerViewPager.getCurrentItem() + 1,true);
                }
                // Reposting here makes the move repeat until something calls removeMessages.
                innerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollTimeSlot);
            }
            return true;
        }
    });

    public GalleryViewPager(Context context) {
        super(context);
        init(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        customViewList = new ArrayList<>();
        imageViewList = new ArrayList<>();
        imageUrls = new ArrayList<>();

        innerViewPager = new InnerViewPager(context);
        // LayoutParams here is FrameLayout's, so the pager fills this view.
        innerViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The first adapter reads the empty image list, so the pager starts with no pages.
        adapter = new ImagePagerAdapter();
        innerViewPager.setAdapter(adapter);

        indicator = new Indicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The dots sit 5dp above the bottom edge.
        lp.bottomMargin = ScreenUtil.dp2px(5);
        indicator.setLayoutParams(lp);

        innerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the selected dot in step with swipes, auto-scroll and setCurrentItem
                // calls alike.
                indicator.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager is added first so the FrameLayout draws the dots over it.
        addView(innerViewPager);
        addView(indicator);
        // Replace the ViewPager's scroller so that paging uses a fixed duration
        try {
            // This reflects on ViewPager's private mScroller field. If the lookup or set throws,
            // the trace is printed and the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context,
                    new AccelerateDecelerateInterpolator());
            field.set(innerViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If you use SwipeRefreshLayout, please call this method
     *
     * @param swipeRefreshLayout
     */
    public void solveConflict(final SwipeRefreshLayout swipeRefreshLayout) {
        // With no list view, releasing a touch re-enables the refresh layout unconditionally.
        solveConflict(swipeRefreshLayout,null);
    }

    /**
     * If you use LoadDataListView, please call this method
     *
     * @param swipeRefreshLayout
     */
    public void solveConflict(final SwipeRefreshLayout swipeRefreshLayout, final LoadDataListView listView) {
        innerViewPager.setSwipeRefreshLayout(swipeRefreshLayout,listView);
        // The listener returns false, so the pager still handles every event. It only pauses or
        // resumes auto-scroll and toggles the refresh layout.
        innerViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press removes any pending move so the page doesn't change under the
                        // finger.
                        innerHandler.removeMessages(MSG_AUTO_SCROLL);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // With a list view, refresh is turned back on only when isCanSwipe allows
                        // it; otherwise it stays off, as the move step left it.
                        if (listView == null) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        } else {
                            boolean canSwipe = listView.isCanSwipe();
                            if (swipeRefreshLayout != null & canSwipe) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                        // The delay restarts in full from the release, and only when there is more
                        // than one page.
                        if (imageUrls.size() > 1 || customViewList.size() > 1)
                            innerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollTimeSlot);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        innerHandler.removeMessages(MSG_AUTO_SCROLL);
                        // The refresh layout stays off while a drag moves over the pager, until UP
                        // or CANCEL.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Both startScroll overloads ignore any requested duration and use mDuration, which defaults
     * to 500 ms. Each page move therefore takes the same time, and setmDuration changes it for
     * later scrolls.
     */
    private class FixedSpeedScroller extends Scroller {
        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // 忽略传进来的duration，只用自己规定的
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // 为了防止调用到被覆盖的那个方法
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    /**
     * A fresh adapter is set once the views match the new list, so the pager drops pages built
     * from the previous list and builds its pages from the new one.
     */
    public void setImageUrls(List<String> imageUrls){
        // This stops the old chain from moving pages of the new content.
        innerHandler.removeMessages(MSG_AUTO_SCROLL);
        // The list is copied, so clearing it later leaves the caller's list alone.
        this.imageUrls = new ArrayList<>(imageUrls);
        // Clearing the custom views means the checks for more than one page count only the images.
        customViewList.clear();
        // Image views are reused. Example: 5 views and 3 URLs removes the first two from the
        // front; 2 views and 4 URLs adds two.
        while(imageViewList.size() < this.imageUrls.size()){
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewList.add(imageView);
        }
        while(imageViewList.size() > this.imageUrls.size()){
            imageViewList.remove(0);
        }
        for(int i = 0; i < imageViewList.size(); i++){
            ImageView imageView = imageViewList.get(i);
            // Every kept view is given the new URL, so reused views drop their old image. Each
            // view reports clicks through this class's onClick.
            ImageLoader.getInstance().displayImage(imageUrls.get(i),imageView);
            imageView.setOnClickListener(this);
        }
        adapter = new ImagePagerAdapter();
        innerViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // One dot per URL, with the first one selected.
        indicator.setViews(this.imageUrls.size());
        indicator.setSelect(0);
        // false jumps to the page without animation.
        innerViewPager.setCurrentItem(0,false);

        // A single image gets no auto-scroll.
        if (imageUrls.size() > 1)
            innerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL,autoScrollTimeSlot);
    }
    public void setCustomViews(List<View> views) {
        innerHandler.removeMessages(MSG_AUTO_SCROLL);

        // The list is copied, but the views in it are still the caller's objects.
        customViewList = new ArrayList<>(views);
        imageUrls.clear();
        // Emptying both image lists keeps the ImagePagerAdapter state and the page-count checks in
        // line with the custom views.
        imageViewList.clear();

        for (int i = 0; i < customViewList.size(); i++) {
            View v = customViewList.get(i);
            v.setOnClickListener(this);
        }
        // The adapter adds these same views to the pager, so each view must not already have a
        // parent; addView throws IllegalStateException otherwise.
        adapter = new CustomViewPagerAdapter();
        innerViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        indicator.setViews(customViewList.size());
        indicator.setSelect(0);
        innerViewPager.setCurrentItem(0,false);
        if (customViewList.size() > 1)
            innerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL,autoScrollTimeSlot);
    }

    /**
     * Pending messages are cleared first, so calling it twice still runs one auto-scroll chain.
     */
    public void startAutoScroll(){
        innerHandler.removeMessages(MSG_AUTO_SCROLL);
        // With zero or one page, no chain starts.
        if (imageUrls.size() > 1 || customViewList.size() > 1)
            innerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL,autoScrollTimeSlot);
    }

    public void stopAutoScroll(){
        // Scrolling resumes only through startAutoScroll, the content setters or a touch release
        // after solveConflict.
        innerHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending message stops the handler from moving a pager that has been
        // detached.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setOnImageClickListener(OnImageClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is the pager's current item, not the index of the clicked view. This holds
        // for images and custom views alike.
        if (listener != null)
            listener.onImageClicked(innerViewPager.getCurrentItem());
    }

    public interface OnImageClickListener{
        void onImageClicked(int position);
    }

    /**
     * A horizontal row with one 5dp dot per page. Each dot uses bg_indicator_white, except the
     * selected one, which uses bg_indicator_yellow.
     */
    private class Indicator extends LinearLayout {
        private List<View> viewList;

        public Indicator(Context context) {
            super(context);
            init(context);
        }

        public Indicator(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init(context);
        }

        private void init(Context context) {
            viewList = new ArrayList<>();
            this.setOrientation(HORIZONTAL);
        }
        public void setViews(int n) {
            // All dots are detached first. The reused dot list is then resized the same way as the
            // image views, trimming from the front.
            removeAllViews();

            while (viewList.size() < n) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.bg_indicator_white);
                viewList.add(view);
            }
            while (viewList.size() > n) {
                viewList.remove(0);
            }
            for (int i = 0; i < viewList.size(); i++) {
                // Example: 3 dots of 5dp with 5dp gaps after the first two gives a row 25dp wide.
                LinearLayout.LayoutParams lp = new LayoutParams(ScreenUtil.dp2px(5),ScreenUtil.dp2px(5));
                if (i != viewList.size() - 1)
                    lp.rightMargin = ScreenUtil.dp2px(5);
                viewList.get(i).setLayoutParams(lp);
                addView(viewList.get(i));
            }
        }

        public void setSelect(int index) {
            for (View view : viewList) {
                view.setBackgroundResource(R.drawable.bg_indicator_white);
            }
            // An index out of range leaves every dot unselected, for example setSelect(0) when
            // there are no pages.
            if (index >= 0 && index < viewList.size()) {
                viewList.get(index).setBackgroundResource(R.drawable.bg_indicator_yellow);
            }
        }
    }
    /**
     * Each page is the ImageView from imageViewList itself, so the page count follows that list's
     * size.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check finds its page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the list's own views, so they are removed and re-added rather than
            // recreated; the page's own view is removed, as the list may have changed since.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is attached here, so it must not still be attached to the container from an
            // earlier instantiation.
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }
    }
    /**
     * The same scheme as ImagePagerAdapter, but over customViewList: each page is the caller's own
     * view.
     */
    private class CustomViewPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return customViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(customViewList.get(position));
            return customViewList.get(position);
        }
    }
}
