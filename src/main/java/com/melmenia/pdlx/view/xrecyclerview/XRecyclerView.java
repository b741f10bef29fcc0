/*
 * A RecyclerView that wraps the caller's adapter, adding a pull-down refresh row, optional header
 * views and a load-more footer around the data rows. Touch handling grows the refresh row while
 * the finger drags down at the top and starts a refresh on release past a threshold. onScrolled
 * starts load-more once the last data row is visible. The refreshing and loadingMore flags block
 * repeat callbacks until refreshComplete or loadMoreComplete clears them. WrapAdapter shifts every
 * inner position by offset() and forwards the inner adapter's change notices.
 */
package com.melmenia.pdlx.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的 RecyclerView。
 * 适配器位置：0 为刷新头（始终存在，禁用下拉时高度为 0），其后每个 addHeaderView 占一位，
 * 再后是数据项（数据下标 + 1 + 头部数），最后是加载更多的脚部。内部适配器按数据下标绑定。
 */
public class XRecyclerView extends RecyclerView {
    /**
     * TYPE_HEADER is the largest because header i uses TYPE_HEADER + i, which keeps every header
     * type clear of the other two. An inner view type equal to any of these would be created as a
     * fixed row.
     */
    private static final int TYPE_REFRESH = 300000;
    private static final int TYPE_FOOTER = 300001;
    private static final int TYPE_HEADER = 300002;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headers = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView footer;
    /**
     * 50 dp in pixels; at density 2 it is 100 px. It serves as the footer's height, the refresh
     * row's height while refreshing, and the pull distance needed to trigger a refresh.
     */
    private final int refreshHeight;
    private WrapAdapter wrap;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no known finger position, so the next move counts as zero distance.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The refresh row starts with height 0, so it takes up no space until the user pulls or
        // refresh() runs.
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        refreshHeader = label(context, "下拉刷新");
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = label(context, "正在加载...");
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        // The footer row always exists in the adapter; only its visibility shows whether load-more
        // is running.
        footer.setVisibility(GONE);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF888888);
        view.setText(text);
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Only one footer style exists; the style id is accepted for the callers' sake. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            // Full-width, content-high params are applied only when the caller gave none.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        // Each added header pushes every data row down one position, so the whole list is re-laid
        // out.
        if (wrap != null) {
            wrap.notifyDataSetChanged();
        }
    }

    /** 显示刷新头并回调 onRefresh，与下拉松手相同。 */
    public void refresh() {
        if (pullRefreshEnabled && listener != null && !refreshing) {
            // Jumping to position 0 brings the opened refresh row into view.
            scrollToPosition(0);
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        // Collapses the refresh row back to height 0 and restores the idle label.
        setHeaderHeight(0);
        refreshHeader.setText("下拉刷新");
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        refreshHeader.setText("正在刷新...");
        listener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // Negative heights from dragging upward are clamped to 0, which closes the row.
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    /** A row may take the down event; the pull is still measured from where the finger went down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start position is recorded here as well, because a child may consume ACTION_DOWN
            // before onTouchEvent sees it.
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A parent on the refresh row means position 0 is laid out, so the list is at its top.
        // Pulling also needs a listener, no refresh in progress and pulling enabled.
        boolean canPull = pullRefreshEnabled && listener != null && !refreshing && refreshHeader.getParent() != null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is halved: a 120 px finger move grows the row by 60 px. An upward move
                // shrinks it.
                float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                if (canPull) {
                    setHeaderHeight(refreshHeader.getLayoutParams().height + (int) (dy / 2));
                    if (refreshHeader.getLayoutParams().height > 0) {
                        refreshHeader.setText(refreshHeader.getLayoutParams().height > refreshHeight ? "释放立即刷新" : "下拉刷新");
                        // Returning without super.onTouchEvent keeps the list from scrolling while
                        // the row is open. At height 0 the move falls through to normal scrolling.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull) {
                    // Past the threshold, startRefresh sets the row to refreshHeight; otherwise
                    // the row snaps shut.
                    if (refreshHeader.getLayoutParams().height > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls count, and only when nothing is loading or refreshing and the
        // inner adapter has rows.
        if (dy <= 0 || listener == null || !loadingMoreEnabled || loadingMore || refreshing || wrap == null
                || wrap.inner.getItemCount() == 0) {
            return;
        }
        // Fires when the last data row shows. With one header and 10 rows, offset is 2, the last
        // data row is at 11 and the footer is at 12. loadingMore is set before the callback so
        // later scroll events don't fire again.
        if (lastVisible() >= wrap.offset() + wrap.inner.getItemCount() - 1) {
            loadingMore = true;
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    private int lastVisible() {
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are handled here too.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        // Staggered grids report one position per span, and the largest is taken. Any other layout
        // manager gives -1, so load-more never fires.
        int last = -1;
        if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        return last;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call makes a new wrapper around the given adapter, and the old wrapper is dropped.
        wrap = new WrapAdapter(adapter);
        super.setAdapter(wrap);
        // Called from both setAdapter and setLayoutManager because the span lookup needs both the
        // wrapper and a grid, and either may be set first.
        spanFullWidth();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanFullWidth();
    }

    private void spanFullWidth() {
        if (wrap != null && getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Refresh, header and footer rows span the whole grid; data rows take one
                    // span.
                    return wrap.isFixed(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Inner positions are shifted by offset() at the moment each notice arrives. Moves are
            // not shifted; they rebuild the whole list.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + offset(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + offset(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + offset(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        int offset() {
            // One position for the refresh row, plus one for each header.
            return 1 + headers.size();
        }

        boolean isFixed(int position) {
            // True for the refresh row, the headers and the footer.
            return position < offset() || position >= offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The trailing 1 is the footer, counted even while it is hidden.
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < offset()) {
                // Header i sits at position i + 1. With two headers, position 2 gives TYPE_HEADER
                // + 1, which onCreateViewHolder maps back to headers.get(1).
                return TYPE_HEADER + position - 1;
            }
            if (position >= offset() + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == TYPE_REFRESH) {
                // The fixed rows reuse the same view objects instead of inflating new ones.
                return new ViewHolder(refreshHeader) {
                };
            }
            if (type == TYPE_FOOTER) {
                return new ViewHolder(footer) {
                };
            }
            if (type >= TYPE_HEADER && type < TYPE_HEADER + headers.size()) {
                return new ViewHolder(headers.get(type - TYPE_HEADER)) {
                };
            }
            return inner.onCreateViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have nothing to bind. Data rows reach the inner adapter with their data
            // index.
            if (!isFixed(position)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixed(position)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, the fixed rows are stretched across all spans when attached.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFixed(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
