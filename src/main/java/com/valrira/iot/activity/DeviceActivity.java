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

import app.callback.ApiCallback;
import app.device.ApiClient;
import app.devicelist.BaseDeviceAdapter;
import app.devicelist.DeviceListAdapter;
import ui.binding.CoordinatorRefreshBinding;

import v5.i_2;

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

      currentBinding.refreshLayout.G(true);
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      DeviceActivity activity = this;
      currentBinding.refreshLayout.K(refreshLayout -> onRefresh(activity, refreshLayout));
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      currentBinding.refreshLayout.H(false);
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

   private static final void onRefresh(DeviceActivity activity, i_2 refreshLayout) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(refreshLayout, "it");
      activity.loadDevices();
   }

   private static final void onScanClick(DeviceActivity activity, View it) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      EventBus.getDefault().l(new MessageEvent(1));
      ActivityUtils.startActivity(activity, ScanActivity.class);
   }

   private final void loadDevices() {
      ApiClient.Companion companion = ApiClient.Companion;
      companion.getInstance().request(this, companion.getInstance().getUserApi().getDeviceList(), new ApiCallback<List<Device>>() {
         @Override
         public void onFailure(int code, String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            CoordinatorRefreshBinding currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.y(false);
         }

         @Override
         public void onSuccess(List<Device> list) {
            BaseDeviceAdapter deviceAdapter = DeviceActivity.getAdapter(DeviceActivity.this);
            if (deviceAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            Intrinsics.checkNotNull(list);
            deviceAdapter.setData(list);
            CoordinatorRefreshBinding currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.v();
            currentBinding = DeviceActivity.getBinding(DeviceActivity.this);
            if (currentBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.refreshLayout.F();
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

      this.setContentView(inflate.getRootView());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.t(true);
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

      currentBinding.refreshLayout.q();
   }
}
