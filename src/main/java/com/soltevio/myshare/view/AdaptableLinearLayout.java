/*
 * Shows every adapter item as a child view, stacked vertically, with no recycling: any data change
 * removes all children and asks the adapter again for each view without a convertView.
 */
package com.soltevio.myshare.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 由 Adapter 填充的纵向 LinearLayout，数据变化时重建子视图
 */
public class AdaptableLinearLayout extends LinearLayout {
    private BaseAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AdaptableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null; the observer moves off the old adapter so only this one
        // triggers rebuilds.
        mAdapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // Each rebuild costs one getView per item.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }
}
