/*
 * Lists the user's devices in a pull-to-refresh RecyclerView and offers a scan button. Each
 * onResume calls autoRefresh, whose listener calls loadDevices. That fetches the device list
 * through ApiClient and then either replaces the adapter contents and ends the refresh, or ends
 * the refresh as failed. The scan button posts a MessageEvent on the default EventBus, then starts
 * ScanActivity.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.blankj.utilcode.util.ActivityUtils;
import com.valrira.iot.R;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Objects;

import callback.ApiCallback;
import app.device.ApiClient;
import app.devicelist.DeviceListAdapter;
import ui.binding.CoordinatorRefreshBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 设备列表
 *
 */
public final class DeviceActivity extends AppCompatActivity {
   private CoordinatorRefreshBinding binding;
   private DeviceListAdapter adapter;

   /**
    * The callbacks in loadDevices reach the adapter and binding through these static accessors
    * instead of reading the fields directly.
    */
   public static final DeviceListAdapter getAdapter(DeviceActivity activity) {
      return activity.adapter;
   }

   public static final CoordinatorRefreshBinding getBinding(DeviceActivity activity) {
      return activity.binding;
   }

   private final void initViews() {
      // Assigns the field and keeps a local copy in one step; this.adapter must be set before
      // setOnItemClickListener is called on it below.
      DeviceListAdapter deviceListAdapter = this.adapter = new DeviceListAdapter(R.layout.adapter_device);
      this.binding.recyclerView.setAdapter(deviceListAdapter);
      this.binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.binding.refreshLayout.setEnableRefresh(true);
      DeviceActivity activity = this;
      // The listener captures this activity and calls the static onRefresh, which ignores the
      // layout argument and reloads the whole list.
      this.binding.refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(activity, refreshLayout));
      // With load-more disabled, pulling to refresh or resuming the screen are the only ways the
      // list is reloaded.
      this.binding.refreshLayout.setEnableLoadMore(false);
      // 点击条目无操作
      this.adapter.setOnItemClickListener((parent, view, position, id) -> {
      });
      this.binding.button.setOnClickListener((view) -> {
         onScanClick(activity, view);
      });
   }

   private static final void onRefresh(DeviceActivity activity, RefreshLayout refreshLayout) {
      activity.loadDevices();
   }

   private static final void onScanClick(DeviceActivity activity, View it) {
      EventBus.getDefault().post(new MessageEvent(1));
      // The event is posted before ScanActivity is started, and the integer is passed as given.
      ActivityUtils.startActivity(activity, ScanActivity.class);
   }

   private final void loadDevices() {
      ApiClient.Companion companion = ApiClient.Companion;
      companion.getInstance().request(this, companion.getInstance().getUserApi().getDeviceList(), new ApiCallback<List<Device>>() {
         @Override
         public void onError(int code, String msg) {
            // Ending with false marks the refresh as failed, so the header does not stay in its
            // refreshing state after an error.
            DeviceActivity.getBinding(DeviceActivity.this).refreshLayout.finishRefresh(false);
         }

         @Override
         public void onSuccess(List<Device> list) {
            // requireNonNull throws if the server returns a null list; in that case the
            // refresh-finish calls below are never reached.
            DeviceActivity.getAdapter(DeviceActivity.this).setDevices(Objects.requireNonNull(list));
            DeviceActivity.getBinding(DeviceActivity.this).refreshLayout.finishRefresh();
            DeviceActivity.getBinding(DeviceActivity.this).refreshLayout.finishLoadMore();
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = CoordinatorRefreshBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.initViews();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         super.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reloads on every return to the screen, including the first display and coming back from
      // ScanActivity. autoRefresh plays the header animation and fires the refresh listener set in
      // initViews.
      this.binding.refreshLayout.autoRefresh();
   }
}
