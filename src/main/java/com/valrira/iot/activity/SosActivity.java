/*
 * Builds and sends an SOS request made of a message, an optional device, an optional photo and the
 * last known location. The sos field collects these parts from separate asynchronous steps.
 * Picking a device sets its id. Choosing and cropping an image uploads it to object storage with
 * temporary STS credentials, and UploadCallback later writes the stored object's URL into sos
 * through getSos. The send menu item fills in the text and the location kept on
 * MainActivity.companion, then posts the request to the message API. submitSos sends the fields as
 * they stand when it runs, so it includes the photo URL only if the upload has already completed.
 */
package com.valrira.iot.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.valrira.iot.R;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.OssStsToken;
import com.valrira.iot.model.Sos;

import kotlin.jvm.internal.Ref;

import java.util.List;

import app.device.ApiClient;

import callback.ApiCallback;

import engine.GlideEngine;

import ui.binding.ConstraintSearchBinding;

import com.blankj.utilcode.util.StringUtils;

public final class SosActivity extends AppCompatActivity {

    private ConstraintSearchBinding binding;

    /**
     * Created once per activity and filled in place. Values set earlier, such as a location, stay
     * set for later submissions from the same screen.
     */
    private Sos sos = new Sos();

    /**
     * Static accessor so that UploadCallback, which only holds the activity, can set the picture
     * URL once the upload finishes.
     */
    public static final Sos getSos(SosActivity activity) {
        return activity.sos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ConstraintSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.initView();
    }

    private void initView() {
        // The address label is prefilled only when a location is already known; otherwise the
        // layout's default text stays.
        if (MainActivity.companion.getLastLocation() != null) {
            binding.labelTwo.setText(MainActivity.companion.getLastLocation().getAddress());
        }
        SosActivity activity = this;
        binding.imageView.setOnClickListener((v) -> { onPicClick(activity, v); });
        // Tapping the search container opens the device picker, not the submit step; sending
        // happens only from the menu.
        binding.searchContainer.setOnClickListener((v) -> { onSubmitClick(activity, v); });
    }

    private static final void onPicClick(SosActivity activity, View it) {
        activity.choosePicture(it);
    }

    private static final void onSubmitClick(SosActivity activity, View it) {
        activity.pickDevice();
    }

    /**
     * Loads the user's devices and lets the user pick one by alias. With no devices a toast is
     * shown and deviceId stays unset.
     */
    private void pickDevice() {
        ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getUserApi().getDeviceList(), new ApiCallback<List<Device>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(List<Device> resp) {
                if (resp.isEmpty()) {
                    ToastUtils.showShort("未发现您添加了宝贝");
                } else {
                    // Copies aliases in list order, so a dialog index maps straight back to the
                    // same list position. With three devices, last is 2 and i runs 0, 1, 2,
                    // breaking after the third copy.
                    String[] items = new String[resp.size()];
                    int i = 0;
                    int last = resp.size() - 1;
                    if (last >= 0) {
                        while(true) {
                            items[i] = resp.get(i).getAlias();
                            if (i == last) {
                                break;
                            }

                            ++i;
                        }
                    }

                    new AlertDialog.Builder(SosActivity.this).setIcon(R.mipmap.ic_sos).setTitle("选择宝贝").setItems(items, (dialog, which) -> { onDeviceSelected(SosActivity.this, resp, dialog, which); }).create().show();
                }
            }

            // Uses the dialog index to read the chosen device from the same response list. It
            // stores the device's id in sos and shows its alias in labelOne.
            private void onDeviceSelected(SosActivity activity, List resp, DialogInterface dialog, int which) {
                activity.sos.setDeviceId(((Device)resp.get(which)).getId());
                activity.binding.labelOne.setText(((Device)resp.get(which)).getAlias());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        // Supplies the send item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.menu_send:
                this.submitSos();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requires non-empty message text and marks the edit field otherwise. The location is added
     * only when MainActivity has one; then latitude, longitude, region code (adCode) and address
     * are copied. Success shows a toast and closes the screen.
     */
    public final void submitSos() {
        this.sos.setContent(binding.editText.getText().toString());
        if (StringUtils.isEmpty(this.sos.getContent())) {
            this.binding.editText.setError("请输入您需要帮助的信息");
        } else {
            if (MainActivity.companion.getLastLocation() != null) {
                Location location = new Location();
                location.setLat(MainActivity.companion.getLastLocation().getLatitude());
                location.setLng(MainActivity.companion.getLastLocation().getLongitude());
                location.setRegionId(MainActivity.companion.getLastLocation().getAdCode());
                location.setAddress(MainActivity.companion.getLastLocation().getAddress());
                this.sos.setLoc(location);
            }

            ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getMessageApi().sendSos(this.sos), new ApiCallback<String>() {
                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess(String resp) {
                    ToastUtils.showShort("发送成功，我们的工作人员会尽快核实为您服务");
                    finish();
                }
            });
        }
    }

    /**
     * Opens the gallery for images only, with compression and free-form cropping. The picked file
     * is uploaded and shown in the tapped view, which is cast to ImageView.
     */
    private void choosePicture(final View view) {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.Companion.createGlideEngine()).isCompress(true).isEnableCrop(true).freeStyleCropEnabled(true).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (!result.isEmpty()) {
                    // Only the first result is used, and its cropped path is what gets uploaded
                    // and displayed. An empty result does nothing.
                    String cutPath = result.get(0).getCutPath();
                    SosActivity.this.uploadToOss(cutPath);
                    // Shows the local cropped file with 30-pixel rounded corners straight away,
                    // without waiting for the upload.
                    Glide.with(SosActivity.this).load(result.get(0).getCutPath()).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into((ImageView)view);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Fetches short-lived credentials from the gateway, then starts an asynchronous put of the
     * file at path. Nothing happens if the token request fails.
     */
    private void uploadToOss(String path) {
        ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getGateApi().getOssStsToken(), new ApiCallback<OssStsToken>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(OssStsToken sts) {
                // The key is wrapped in a mutable reference so that the callback sees exactly the
                // key used for the put, such as "iot/sos/123" for a timestamp of 123.
                Ref.ObjectRef<String> objectKey = new Ref.ObjectRef<>();
                objectKey.element = "iot/sos/" + System.currentTimeMillis();
                String accessKeyId = sts.getAccessKeyId();
                String accessKeySecret = sts.getAccessKeySecret();
                String securityToken = sts.getSecurityToken();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                // The endpoint can be overridden with the iot.oss.endpoint system property; a new
                // client is built for each upload.
                OSSClient oss = new OSSClient(SosActivity.this.getApplicationContext(), System.getProperty("iot.oss.endpoint", "http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider);
                PutObjectRequest put = new PutObjectRequest("example-bucket", objectKey.element, path);
                put.setProgressCallback((request, currentSize, totalSize) -> {
                    onUploadProgress(request, currentSize, totalSize);
                });
                // Returns at once; the stored URL reaches sos only when UploadCallback.onSuccess
                // runs.
                oss.asyncPutObject(put, new UploadCallback(SosActivity.this, objectKey));
            }

            private void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
    }
}
