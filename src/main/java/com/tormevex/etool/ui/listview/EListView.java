package com.tormevex.etool.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

/**
 * A ListView with a header row of its own (so adapter rows start at position 1) and a load-more
 * footer. Pulling the list down past the header's height and letting go calls onRefresh; scrolling
 * to the end calls onLoadMore once, and again only after the caller has called stopLoadMore.
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

    public interface ListRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header follows the finger at this fraction of the distance pulled. */
    private static final float PULL_RATIO = 1.8f;

    private ListRefreshListener listener;
    private OnScrollListener scrollListener;
    private View headerContent;
    private TextView headerHint;
    private int headerHeight;
    private View footer;
    private TextView footerHint;
    private boolean footerAdded;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean loading;
    /**
     * -1 means no finger is being tracked.
     */
    private float lastY = -1;

    public EListView(Context context) {
        super(context);
        init(context);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The list stays its own scroll listener. A caller's listener is kept apart and forwarded,
        // so load-more keeps working.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.elistview_header, this, false);
        headerContent = header.findViewById(R.id.elistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.elistview_header_hint);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.elistview_header_height);
        // Added before any adapter, as ListView needs on older Android. Not selectable, so taps on
        // it are ignored.
        addHeaderView(header, null, false);
        footer = inflater.inflate(R.layout.elistview_footer, this, false);
        footerHint = (TextView) footer.findViewById(R.id.elistview_footer_hint);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any header rows the caller adds before setting the adapter.
        if (!footerAdded) {
            // Added only on the first setAdapter; later adapters reuse it.
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setXListViewListener(ListRefreshListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Also collapses a header that was left open.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clears a load in progress, so a later stopLoadMore does nothing.
        loading = false;
        footerHint.setText(R.string.elistview_more_hint);
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Ends a load started by onLoadMore; the next time the end is reached loads again. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText(R.string.elistview_more_hint);
        }
    }

    private void startLoadMore() {
        // Set before posting, so onScroll calls in the meantime do not start a second load.
        loading = true;
        footerHint.setText(R.string.elistview_loading_hint);
        // Called after the layout pass that saw the end, so the caller may change the adapter.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // Never negative. The hint turns to release only once the header is taller than its full
        // height.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        headerHint.setText(lp.height > headerHeight ? R.string.elistview_release_hint : R.string.elistview_pull_hint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen y because the list moves under the finger as the header grows.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a DOWN seen here starts tracking from this point.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Opens only on a downward pull at the top; once open, upward moves shrink it
                // again.
                if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                    // A 90 px pull grows the header by 50 px.
                    setHeaderHeight((int) (getHeaderHeight() + dy / PULL_RATIO));
                    // Keeps the header row at the top while it grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Decided before the header collapses, since collapsing resets the height it
                // reads. A cancel never refreshes.
                boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnable
                        && getHeaderHeight() > headerHeight && listener != null;
                if (getHeaderHeight() > 0) {
                    setHeaderHeight(0);
                }
                if (refresh) {
                    listener.onRefresh();
                }
                break;
        }
        // Always passed on, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The footer is the last row: once it shows and there are rows of data, load the next page.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // Until an adapter is set there is no footer to reach.
        if (pullLoadEnable && !loading && listener != null && footerAdded && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
