/*
 * Connects a VideoListAdapter.HolderView to the views of one inflated list row. bind finds five
 * views by ID, casts the date, title and status views to their field types, and stores the item
 * container and publish button as plain Views. unbind nulls all five fields. A row layout that
 * lacks any of these IDs makes bind fail with the quoted field name.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VideoListAdapter$HolderView$$ViewBinder<T extends VideoListAdapter.HolderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoDate, "field 'mVideoDate'");
    target.mVideoDate = finder.castView(view, R.id.videoDate, "field 'mVideoDate'");
    view = finder.findRequiredView(source, R.id.videoItem, "field 'mVideoItem'");
    target.mVideoItem = view;
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.publish, "field 'mPublish'");
    target.mPublish = view;
    view = finder.findRequiredView(source, R.id.videoTitle, "field 'mVideoTitle'");
    target.mVideoTitle = finder.castView(view, R.id.videoTitle, "field 'mVideoTitle'");
  }

  @Override public void unbind(T target) {
    target.mVideoDate = null;
    target.mVideoItem = null;
    target.mStatus = null;
    target.mPublish = null;
    target.mVideoTitle = null;
  }
}
