/*
 * Pages a RecyclerView's items. getItemCount shows at most mPageSize * mPages items, and when the
 * last shown item binds while more data remains, onBindViewHolder raises mPages and posts a full
 * refresh to the attached RecyclerView. Subclasses give the layout per view type and fill each row
 * in convert, using VH.getView, which looks each id up once and caches the view.
 */
package com.velrotor.album.component;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T. Subclasses give the item layout and bind each item in
 * convert. Items are shown a page at a time: the next page is added when the last shown item binds.
 */
public abstract class DataAdapter<T> extends RecyclerView.Adapter<DataAdapter.VH> {

    private final List<T> mDatas = new ArrayList<>();
    /**
     * A page size of 0 or less turns paging off and shows every item.
     */
    private int mPageSize = 10;
    private int mPages = 1;
    private RecyclerView mRecyclerView;

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T data, int position);

    /**
     * Returns the live list itself; changes show only after a notify call.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mDatas.get(position), position);
        // Example: with 25 items and a page size of 10, 10 show. Binding position 9 raises the
        // count to 20, then binding 19 raises it to 25. An adapter that was never attached never
        // grows.
        if (position == getItemCount() - 1 && getItemCount() < mDatas.size() && mRecyclerView != null) {
            mPages++;
            // Posted because RecyclerView forbids notifyDataSetChanged while it is binding or in
            // layout.
            mRecyclerView.post(this::notifyDataSetChanged);
        }
    }

    @Override
    public int getItemCount() {
        return mPageSize > 0 ? Math.min(mDatas.size(), mPageSize * mPages) : mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
