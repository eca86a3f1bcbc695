/*
 * Binds the guide fragment's views from its inflated layout, storing the list and video player
 * into the fragment's fields. Debounced clicks on the service-centre text are routed to btnClick.
 * unbind reverses this by nulling the fields and removing the listener; it can run once, and a
 * second call throws IllegalStateException.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class DeviceUseGuideFragment_ViewBinding implements Unbinder {
  private DeviceUseGuideFragment target;

  private View serviceCenterView;

  public DeviceUseGuideFragment_ViewBinding(final DeviceUseGuideFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the layout lacks that id or
    // the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", StandardGSYVideoPlayer.class);
    // The view is kept in a field only so unbind can detach its click listener.
    serviceCenterView = Utils.findRequiredView(source, R.id.tv_service_center, "method 'btnClick'");
    serviceCenterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceUseGuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;

    serviceCenterView.setOnClickListener(null);
    serviceCenterView = null;
  }
}
