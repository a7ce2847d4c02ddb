/*
 * Lets the user change their password. The button routes to submitPasswordChange, which checks
 * that both fields are filled. It then hashes both passwords to uppercase MD5 hex and sends them
 * through the shared ApiClient's changePassword call. On success a short toast is shown and the
 * activity finishes.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;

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
      // The old password field, secondEdit, is checked first and each tap shows at most one error.
      // An empty new password is reported only once the old one has been entered.
      if (TextUtils.isEmpty(this.binding.secondEdit.getText())) {
         this.binding.secondEdit.setError("请输入旧密码");
         return;
      }

      if (TextUtils.isEmpty(this.binding.firstEdit.getText())) {
         this.binding.firstEdit.setError("请输入新密码");
         return;
      }

      ApiClient apiClient = ApiClient.Companion.getInstance();
      UserApi userApi = apiClient.getUserApi();
      String oldPwdMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(this.binding.secondEdit.getText()));
      // The hex digest is uppercased with the default locale, so both old and new passwords reach
      // the server as uppercase hex strings rather than plain text.
      String oldPwd = oldPwdMd5.toUpperCase(Locale.getDefault());
      String newPwdMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(this.binding.firstEdit.getText()));
      String newPwd = newPwdMd5.toUpperCase(Locale.getDefault());
      // The callback runs only after the server answers, so the screen stays open until a
      // successful reply closes it.
      apiClient.request(this, userApi.changePassword(oldPwd, newPwd), new ApiCallback<Boolean>() {
         @Override
         public void onError(int code, String msg) {
         }

         @Override
         public void onSuccess(Boolean data) {
            ToastUtils.showShort("修改成功");
            ChangePwdActivity.this.finish();
         }
      });
   }

   private final void bindListeners() {
      // The click goes through the static handleSubmitClick, which simply calls
      // submitPasswordChange on this activity.
      this.binding.button.setOnClickListener((view) -> {
         handleSubmitClick(this, view);
      });
   }

   private static final void handleSubmitClick(ChangePwdActivity activity, View it) {
      activity.submitPasswordChange();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ButtonTwoEditsBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // binding must already be assigned here, because bindListeners reads binding.button and
      // would otherwise hit null.
      this.bindListeners();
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
}
