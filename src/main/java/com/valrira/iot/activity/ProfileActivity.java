/*
 * Lets the user view and edit their profile. onCreate loads the profile from the server, fills the
 * avatar, the two name fields and a masked mobile label, then attaches an avatar click handler.
 * Tapping the avatar opens a gallery with cropping, previews the cropped image and uploads it. The
 * upload first fetches temporary storage credentials, then starts an asynchronous put whose
 * AvatarUploadCallback writes the new address into the shared user field. Saving checks that both
 * name fields are filled, copies them into that user and sends it, then closes the screen and
 * posts an event with code 3.
 */
package com.valrira.iot.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valrira.iot.R;
import com.valrira.iot.model.MessageEvent;
import com.valrira.iot.model.OssStsToken;
import com.valrira.iot.model.User;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.EventBus;

import app.device.ApiClient;

import callback.ApiCallback;

import engine.GlideEngine;

import ui.binding.CoordinatorProfileBinding;

public final class ProfileActivity extends AppCompatActivity {
   private CoordinatorProfileBinding binding;
   /**
    * Starts empty and is replaced by the server copy in loadProfile. AvatarUploadCallback and
    * saveProfile both change this object, so an avatar whose upload has finished before saving is
    * sent with the update.
    */
   private User user = new User();

   /**
    * Static accessors let the anonymous callbacks and AvatarUploadCallback reach private state.
    */
   public static final CoordinatorProfileBinding getBinding(ProfileActivity activity) {
      return activity.binding;
   }

   public static final User getUser(ProfileActivity activity) {
      return activity.user;
   }

   private final void loadProfile() {
      ApiClient.Companion.getInstance().request(this,
            ApiClient.Companion.getInstance().getUserApi().getProfile(),
            new ApiCallback<User>() {
         @Override
         public void onSuccess(User user) {
            // A null body throws here, leaving the fields unfilled.
            ProfileActivity.setUser(ProfileActivity.this, Objects.requireNonNull(user));
            // The query string asks the storage service to resize the image to 100 by 100 in fill
            // mode. The placeholder shows until the image loads, and a half-size thumbnail is
            // drawn first.
            RequestBuilder<Drawable> request = Glide.with(ProfileActivity.this)
                  .load(ProfileActivity.getUser(ProfileActivity.this).getAvatar() + "?x-oss-process=image/resize,m_fill,h_100,w_100")
                  .apply(new RequestOptions().placeholder(R.mipmap.ic_avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                  .thumbnail(0.5F);
            request.into(ProfileActivity.getBinding(ProfileActivity.this).avatar);
            ProfileActivity.getBinding(ProfileActivity.this).firstEdit.setText(ProfileActivity.getUser(ProfileActivity.this).getNickname());
            ProfileActivity.getBinding(ProfileActivity.this).secondEdit.setText(ProfileActivity.getUser(ProfileActivity.this).getRealname());
            TextView label = ProfileActivity.getBinding(ProfileActivity.this).label;
            // Show the mobile number with its middle digits masked
            String prefix = ProfileActivity.getUser(ProfileActivity.this).getMobile().substring(0, 3);
            // Requires at least 11 characters, or substring throws. Example: "12345678901" gives
            // "123" + "****" + "8901" = "123****8901".
            String suffix = ProfileActivity.getUser(ProfileActivity.this).getMobile().substring(7, 11);
            label.setText(prefix + "****" + suffix);
         }

         @Override
         public void onError(int code, String msg) {
         }
      });
      // The tapped view is passed on so pickAvatar can draw the chosen image into it.
      this.binding.avatar.setOnClickListener(view -> this.pickAvatar(view));
   }

   private final void pickAvatar(View view) {
      PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.Companion.createGlideEngine())
            .isCompress(true)
            .isEnableCrop(true)
            .freeStyleCropEnabled(true)
            .forResult(new OnResultCallbackListener<LocalMedia>() {
               @Override
               public void onResult(List<LocalMedia> result) {
                  // Only the first picked item is used; an empty result changes nothing.
                  if (!result.isEmpty()) {
                     String cutPath = result.get(0).getCutPath();
                     // The upload starts from the cropped file path before the preview is drawn.
                     ProfileActivity.setAvatarPath(ProfileActivity.this, cutPath);
                     // The preview uses a corner radius of 30 pixels, drawn into the tapped avatar
                     // view.
                     Glide.with(ProfileActivity.this).load(result.get(0).getCutPath()).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into((ImageView) view);
                  }
               }

               @Override
               public void onCancel() {
               }
            });
   }

   private final void saveProfile() {
      // The nickname is checked first. If both fields are empty, only the nickname shows an error
      // until it is filled.
      if (TextUtils.isEmpty(this.binding.firstEdit.getText())) {
         this.binding.firstEdit.setError("请填写昵称");
      } else {
         if (TextUtils.isEmpty(this.binding.secondEdit.getText())) {
            this.binding.secondEdit.setError("请填写真实姓名");
         } else {
            this.user.setNickname(String.valueOf(this.binding.firstEdit.getText()));
            this.user.setRealname(String.valueOf(this.binding.secondEdit.getText()));
            ApiClient.Companion.getInstance().request(this,
                  ApiClient.Companion.getInstance().getUserApi().updateProfile(this.user),
                  new ApiCallback<User>() {
               @Override
               public void onSuccess(User user) {
                  // Shows a toast, finishes the activity and posts event code 3 for other
                  // subscribers; calling finish does not stop the rest of this method.
                  ToastUtils.showShort("保存成功");
                  ProfileActivity.this.finish();
                  EventBus.getDefault().post(new MessageEvent(3));
               }

               // On error nothing is shown and the screen stays open with the edits kept.
               @Override
               public void onError(int code, String msg) {
               }
            });
         }
      }
   }

   private final void uploadAvatar(String path) {
      ApiClient.Companion.getInstance().request(this,
            ApiClient.Companion.getInstance().getGateApi().getOssStsToken(),
            new ApiCallback<OssStsToken>() {
         @Override
         public void onSuccess(OssStsToken token) {
            // Held in a Ref so AvatarUploadCallback reads the same key this request uses.
            Ref.ObjectRef<String> objectKey = new Ref.ObjectRef<>();
            // The key ends in the current time in milliseconds, so two uploads in the same
            // millisecond would share a key.
            objectKey.element = "iot/avatar/" + System.currentTimeMillis();
            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(),
                  token.getAccessKeySecret(), token.getSecurityToken());
            // The endpoint comes from the "iot.oss.endpoint" system property, with a built-in
            // default.
            OSSClient client = new OSSClient(ProfileActivity.this.getApplicationContext(), System.getProperty("iot.oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com"), provider);
            PutObjectRequest request = new PutObjectRequest("example-bucket", objectKey.element, path);
            request.setProgressCallback((putRequest, currentSize, totalSize) ->
                  Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));
            // Returns at once; AvatarUploadCallback handles success or failure on completion.
            client.asyncPutObject(request, new AvatarUploadCallback(ProfileActivity.this, objectKey));
         }

         @Override
         public void onError(int code, String msg) {
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate, so StrictMode reports nothing on this thread, including disk
      // or network access.
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
      super.onCreate(savedInstanceState);
      this.binding = CoordinatorProfileBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.loadProfile();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = this.getMenuInflater();
      menuInflater.inflate(R.menu.menu_save, menu);
      // Returning true makes the save menu visible.
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Starts true, so both home and save report the event as consumed.
      boolean handled = true;
      switch (item.getItemId()) {
      // The Up arrow acts as Back.
      case android.R.id.home:
         super.onBackPressed();
         break;
      case R.id.menu_save:
         this.saveProfile();
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   public static final void setAvatarPath(ProfileActivity activity, String path) {
      // Starts the upload at once rather than storing the path.
      activity.uploadAvatar(path);
   }

   public static final void setUser(ProfileActivity activity, User user) {
      // Replaces the whole object, so later avatar callbacks and saves act on this new instance.
      activity.user = user;
   }
}
