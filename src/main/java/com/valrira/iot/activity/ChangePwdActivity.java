package com.valrira.iot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import api.UserApi;
import callback.ApiCallback;
import app.device.ApiClient;
import ui.binding.ButtonTwoEditsBinding;

import java.util.Locale;

/**
 * 修改密码
 *
 */
public final class ChangePwdActivity extends AppCompatActivity {
   private ButtonTwoEditsBinding binding;

   private final void submitPasswordChange() {
      ButtonTwoEditsBinding currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      if (TextUtils.isEmpty(currentBinding.secondEdit.getText())) {
         currentBinding = this.binding;
         if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
         }

         currentBinding.secondEdit.setError("请输入旧密码");
         return;
      }

      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      if (TextUtils.isEmpty(currentBinding.firstEdit.getText())) {
         currentBinding = this.binding;
         if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
         }

         currentBinding.firstEdit.setError("请输入新密码");
         return;
      }

      ApiClient.Companion companion = ApiClient.Companion;
      ApiClient apiClient = companion.getInstance();
      UserApi userApi = companion.getInstance().getUserApi();
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      String oldPwdMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(currentBinding.secondEdit.getText()));
      Intrinsics.checkNotNullExpressionValue(oldPwdMd5, "encryptMD5ToString(binding.etOldPwd.text.toString())");
      Locale oldLocale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(oldLocale, "getDefault()");
      String oldPwd = oldPwdMd5.toUpperCase(oldLocale);
      Intrinsics.checkNotNullExpressionValue(oldPwd, "(this as java.lang.String).toUpperCase(locale)");
      currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      String newPwdMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(currentBinding.firstEdit.getText()));
      Intrinsics.checkNotNullExpressionValue(newPwdMd5, "encryptMD5ToString(binding.etNewPwd.text.toString())");
      Locale newLocale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(newLocale, "getDefault()");
      String newPwd = newPwdMd5.toUpperCase(newLocale);
      Intrinsics.checkNotNullExpressionValue(newPwd, "(this as java.lang.String).toUpperCase(locale)");
      apiClient.request(this, userApi.changePassword(oldPwd, newPwd), new ApiCallback<Boolean>() {
         @Override
         public void onError(int code, String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
         }

         @Override
         public void onSuccess(Boolean data) {
            ToastUtils.showShort("修改成功");
            ChangePwdActivity.this.finish();
         }
      });
   }

   private final void bindListeners() {
      ButtonTwoEditsBinding currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      ChangePwdActivity activity = this;
      currentBinding.button.setOnClickListener((view) -> {
         handleSubmitClick(activity, view);
      });
   }

   private static final void handleSubmitClick(ChangePwdActivity activity, View it) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.submitPasswordChange();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ButtonTwoEditsBinding inflate = ButtonTwoEditsBinding.inflate(this.getLayoutInflater());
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

      this.bindListeners();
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
}
