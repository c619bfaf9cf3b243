/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served in a version that
 * fits this support-library code): a layout around one content view that shows a header when the
 * content is pulled down from its top and a footer when it is pulled up from its end. Pulled past
 * the header's (footer's) height and released, it refreshes (loads): it calls the refresh (load)
 * listener and holds the header (footer) until finishRefresh (finishLoadmore). With auto load on,
 * scrolling the content to its end loads too. Headers and footers come from the default creators
 * (ClassicsHeader and ClassicsFooter when none is set); the layout reads no XML attributes. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private View contentView;
    private RefreshHeader header;
    private RefreshFooter footer;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean enableOverScrollBounce = true;
    private int headerHeight = DensityUtil.dp2px(100);
    private int footerHeight = DensityUtil.dp2px(60);

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private boolean refreshing;
    private boolean loading;

    /** Offset of the content: above 0 the header shows, below 0 the footer. */
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private float dragStartY;
    private int dragStartSpinner;
    /** 1 while the content is dragged down, -1 while dragged up, 0 otherwise. */
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    autoLoadmoreIfAtEnd();
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /** Finds the content among the children and adds the default header and footer if missing. */
    private void setUpChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (header == null) {
            header = headerCreater != null
                    ? headerCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        }
        if (footer == null) {
            footer = footerCreater != null
                    ? footerCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        if (contentView != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            contentWidth = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (header != null) {
            header.getView().measure(childWidthSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(childWidthSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            contentView.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + contentView.getMeasuredWidth(),
                    top + lp.topMargin + contentView.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + view.getMeasuredHeight());
        }
        applySpinner();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Drags here come only from the touch events this layout dispatches. The library also takes
     * them through nested scrolling, as a nested-scrolling parent of its content.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                // The rest of the gesture is wanted even where no child takes the touch.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !refreshing && !loading && !isAnimating()) {
                    float dy = ev.getY() - downY;
                    View scrollable = findScrollableView();
                    if (dy > touchSlop && (enableRefresh || enableOverScrollBounce)
                            && (scrollable == null || !scrollable.canScrollVertically(-1))) {
                        startDrag(ev, 1);
                    } else if (dy < -touchSlop && (enableLoadmore || enableOverScrollBounce)
                            && (scrollable == null || !scrollable.canScrollVertically(1))) {
                        startDrag(ev, -1);
                    }
                }
                if (dragDirection != 0) {
                    // The offset grows at exactly half the finger's travel, with no limit. For
                    // example, a 300 px pull moves it 150 px. The library damps the pull more the
                    // farther it goes and caps it at a multiple of the header height.
                    int offset = dragStartSpinner + (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                    moveSpinner(dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    release(direction);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Takes the gesture from the content: the content gets a cancel so it does not click or scroll. */
    private void startDrag(MotionEvent ev, int direction) {
        dragDirection = direction;
        dragStartY = ev.getY();
        dragStartSpinner = spinner;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void release(int direction) {
        if (direction > 0 && enableRefresh && refreshListener != null && spinner >= headerHeight) {
            startRefresh();
        } else if (direction < 0 && enableLoadmore && loadmoreListener != null && -spinner >= footerHeight) {
            startLoadmore();
        } else {
            animateSpinner(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateSpinner(headerHeight);
        header.onStartAnimator(this);
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        loading = true;
        animateSpinner(-footerHeight);
        footer.onStartAnimator(this);
        loadmoreListener.onLoadmore(this);
    }

    /** With auto load on, a content scrolled to its end loads more. */
    private void autoLoadmoreIfAtEnd() {
        if (!enableAutoLoadmore || !enableLoadmore || loadmoreListener == null
                || refreshing || loading || dragDirection != 0 || footer == null) {
            return;
        }
        View scrollable = findScrollableView();
        if (scrollable != null && scrollable.canScrollVertically(-1) && !scrollable.canScrollVertically(1)) {
            startLoadmore();
        }
    }

    /** The content itself if it scrolls, else the first scrolling view inside it. */
    private View findScrollableView() {
        if (contentView == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(contentView);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof ScrollingView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void animateSpinner(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Headers and footers hear only the pull fraction and the start and finish calls. The library
     * also reports each change of refresh state to them, which this stub never does.
     */
    private void moveSpinner(int value) {
        spinner = value;
        applySpinner();
        if (dragDirection > 0 && header != null) {
            header.onPulling(spinner / (float) headerHeight);
        } else if (dragDirection < 0 && footer != null) {
            footer.onPulling(-spinner / (float) footerHeight);
        }
    }

    private void applySpinner() {
        if (contentView != null) {
            contentView.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner);
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner);
        }
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    /**
     * Here the flag only lets the content be dragged past an edge while refresh or load is off. No
     * fling ever bounces, whereas in the library it makes the content bounce when a fling reaches
     * its edge.
     */
    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        enableOverScrollBounce = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeightPx(int height) {
        headerHeight = height;
        if (header != null) {
            header.getView().getLayoutParams().height = height;
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeightPx(int height) {
        footerHeight = height;
        if (footer != null) {
            footer.getView().getLayoutParams().height = height;
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    /**
     * Here the header is told and hidden at once. The library's finishRefresh() waits until at
     * least a second has passed since the refresh began, then keeps the header as long as the
     * header's finish call asks.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.onFinish(this);
            animateSpinner(0);
        }
        return this;
    }

    /**
     * As with finishRefresh, the footer closes at once. The library's finishLoadmore() first waits
     * until at least a second has passed since loading began.
     */
    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (loading) {
            loading = false;
            footer.onFinish(this);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
