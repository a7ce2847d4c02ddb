/*
 * Receives the result of the asynchronous avatar upload started by ProfileActivity. On success it
 * logs the ETag and request id, then sets the activity's user avatar to a base address from the
 * "iot.oss.url" system property followed by the uploaded object key. Failures only print stack
 * traces and leave the avatar unchanged.
 */
package com.valrira.iot.activity;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Objects;

import kotlin.jvm.internal.Ref;

public final class AvatarUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
   final ProfileActivity activity;
   /**
    * Shares the object key generated before the upload, so the avatar address names the same key
    * the request wrote.
    */
   final Ref.ObjectRef<String> objectRef;

   AvatarUploadCallback(ProfileActivity activity, Ref.ObjectRef<String> objectRef) {
      this.activity = activity;
      this.objectRef = objectRef;
   }

   @Override
   public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
      if (clientException != null) {
         clientException.printStackTrace();
      }

      if (serviceException != null) {
         serviceException.printStackTrace();
      }

   }

   @Override
   public void onSuccess(PutObjectRequest request, PutObjectResult result) {
      Log.i("PutObject", "UploadSuccess");
      String eTag;
      if (result == null) {
         eTag = null;
      } else {
         eTag = result.getETag();
      }

      // A null result or a null ETag throws here, before the avatar is set.
      Objects.requireNonNull(eTag);
      Log.i("ETag", eTag);
      Log.i("RequestId", result.getRequestId());
      ProfileActivity.getUser(this.activity).setAvatar(System.getProperty("iot.oss.url", "https://example-bucket.oss.example/") + this.objectRef.element);
   }
}
