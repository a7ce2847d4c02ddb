/*
 * Receives the result of the SOS photo upload. On failure it prints whichever of the client or
 * service exceptions is non-null. On success it logs the ETag and request id, then stores the
 * object's public URL in the activity's sos so a later submit includes it.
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

public final class UploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final SosActivity activity;
    /**
     * Holds the same reference the put request was built with, so the URL names the uploaded
     * object.
     */
    final Ref.ObjectRef<String> objectKey;

    UploadCallback(SosActivity sosActivity, Ref.ObjectRef<String> objectRef) {
        this.activity = sosActivity;
        this.objectKey = objectRef;
    }

    @Override
    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        if (clientException != null) {
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            serviceException.printStackTrace();
        }
    }

    @Override
    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
        Log.i("PutObject", "UploadSuccess");
        // requireNonNull throws if the result or its ETag is null, and then the picture URL is
        // never set.
        Log.i("ETag", Objects.requireNonNull(putObjectResult == null ? null : putObjectResult.getETag()));
        Log.i("RequestId", putObjectResult.getRequestId());
        // The base comes from the iot.oss.url system property or its default and must end with
        // "/". For example, a base ending in "/" plus "iot/sos/123" gives ".../iot/sos/123".
        SosActivity.getSos(activity).setPic(System.getProperty("iot.oss.url", "https://example-bucket.oss.example/") + objectKey.element);
    }
}
