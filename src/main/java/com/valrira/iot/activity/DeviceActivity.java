package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.blankj.utilcode.util.ActivityUtils;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.MessageEvent;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import callback.ApiCallback;
import app.device.ApiClient;
import app.devicelist.BaseDeviceAdapter;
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

   public static final DeviceListAdapter getAdapter(DeviceActivity activity) {
      return activity.adapter;
   }

   public static final CoordinatorRefreshBinding getBinding(DeviceActivity activity) {
      return activity.binding;
   }

   private final void initViews() {
      DeviceListAdapter deviceListAdapter = this.adapter = new DeviceListAdapter(2131558444);
      CoordinatorRefreshBinding currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.recyclerView.setAdapter(deviceListAdapter);
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.refreshLayout.setEnableRefresh(true);
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      DeviceActivity activity = this;
      currentBinding.refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(activity, refreshLayout));
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.refreshLayout.setEnableLoadMore(false);
      BaseDeviceAdapter baseAdapter = this.adapter;
      if (baseAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
      }

      // 点击条目无操作
      baseAdapter.setOnItemClickListener((parent, view, position, id) -> {
      });
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.button.setOnClickListener((view) -> {
         onScanClick(activity, view);
      });
   }

   private static final void onRefresh(DeviceActivity activity, RefreshLayout refreshLayout) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(refreshLayout, "it");
      activity.loadDevices();
   }

   private static final void onScanClick(DeviceActivity activity, View it) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      EventBus.getDefault().post(new MessageEvent(1));
      ActivityUtils.startActivity(activity, ScanActivity.class);
   }

   private final void loadDevices() {
      ApiClient.Companion companion = ApiClient.Companion;
      companion.getInstance().request(this, companion.getInstance().getUserApi().getDeviceList(), new ApiCallback<List<Device>>() {
         @Override
         public void onError(int code, String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            CoordinatorRefreshBinding currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.finishRefresh(false);
         }

         @Override
         public void onSuccess(List<Device> list) {
            BaseDeviceAdapter deviceAdapter = DeviceActivity.getAdapter(DeviceActivity.this);
            if (deviceAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            Intrinsics.checkNotNull(list);
            deviceAdapter.setDevices(list);
            CoordinatorRefreshBinding currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.finishRefresh();
            currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.finishLoadMore();
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      CoordinatorRefreshBinding inflate = CoordinatorRefreshBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
      this.binding = inflate;
      if (inflate == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      this.setContentView(inflate.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.initViews();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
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
      CoordinatorRefreshBinding currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.refreshLayout.autoRefresh();
   }
}
