/*
 * Binds each Device row by showing the alias, picking a cover picture by position and wiring four
 * buttons. The delete and share dialogs use noAutoDismiss, so they stay open until DeleteCallback
 * or InviteCallback dismisses them after a successful request. The rename dialog closes itself and
 * sends the edited device with RenameCallback, and the map button starts MapActivity with the
 * device id. Every request goes through the ApiClient singleton with the holder's context.
 */
package app.devicelist;

import android.content.Intent;
import android.text.InputType;

import app.device.ApiClient;
import com.blankj.utilcode.util.RegexUtils;

import com.valrira.iot.R;
import com.valrira.iot.activity.MapActivity;
import com.valrira.iot.model.Device;

import java.util.Objects;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import kotlin.Unit;

/**
 * 设备列表的适配器
 */
public final class DeviceListAdapter extends BaseDeviceAdapter<Device> {

    public DeviceListAdapter(int layout) {
        super(layout);
    }

    @Override
    protected void bind(DeviceViewHolder holder, Device item, int position) {
        // requireNonNull throws for a null item or a null alias, so a row needs a device with an
        // alias before anything else is bound.
        holder.setText(R.id.tv_name, Objects.requireNonNull(item == null ? null : item.getAlias()));
        // Covers cycle through six drawables: positions 0, 6 and 12 use ic_device_01, while
        // position 7 gives 7 % 6 = 1 and ic_device_02.
        switch (position % 6) {
            case 1:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_02);
                break;
            case 2:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_03);
                break;
            case 3:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_04);
                break;
            case 4:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_05);
                break;
            case 5:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_06);
                break;
            default:
                holder.setImageRes(R.id.iv_cover, R.drawable.ic_device_01);
                break;
        }

        // The lambdas capture item and the position passed to this bind call, and DeleteCallback
        // later removes the row at that captured position.
        holder.setOnClick(R.id.btn_delete, v -> {
            // With noAutoDismiss, pressing delete leaves the dialog open; it closes only through
            // DeleteCallback's success path or the cancel button.
            MaterialDialog dialog = new MaterialDialog(holder.getContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).noAutoDismiss();
            dialog.title(null, "删除提醒");
            dialog.message(null, "确定要删除宝贝 " + (item == null ? null : item.getAlias()) + "？", null);
            dialog.positiveButton(null, "删除", dialog2 -> {
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().deleteDevice(Objects.requireNonNull(item.getMac())), new DeleteCallback(dialog2, item, this, position));
                return Unit.INSTANCE;
            });
            // Cancel still closes the dialog because DismissAction calls dismiss explicitly, which
            // noAutoDismiss does not block.
            dialog.negativeButton(null, "取消", DismissAction.DISMISS);
            dialog.show();
        });
        holder.setOnClick(R.id.btn_rename, v -> {
            MaterialDialog dialog = new MaterialDialog(holder.getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
            dialog.title(null, "设置宝贝名称");
            DialogInputExtKt.input(dialog, "请输入宝贝名称", null, null, null, InputType.TYPE_CLASS_TEXT, null, true, false, null);
            dialog.positiveButton(null, "保存", dialog2 -> {
                dialog2.dismiss();
                // The alias is written into the item before the request, so the list shows the new
                // name when RenameCallback calls notifyDataSetChanged.
                item.setAlias(DialogInputExtKt.getInputField(dialog2).getText().toString());
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().updateDevice(item), new RenameCallback(this, item));
                return Unit.INSTANCE;
            });
            dialog.show();
        });
        holder.setOnClick(R.id.btn_map, v -> {
            Intent intent = new Intent(holder.getContext(), MapActivity.class);
            // MapActivity receives the device id under the "deviceId" extra.
            intent.putExtra("deviceId", item.getId());
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
        });
        holder.setOnClick(R.id.btn_share, v -> {
            MaterialDialog dialog = new MaterialDialog(holder.getContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).noAutoDismiss();
            dialog.title(null, "分享给监护人");
            DialogInputExtKt.input(dialog, "请输入监护人手机号码", null, null, null, InputType.TYPE_CLASS_PHONE, null, true, false, null);
            dialog.positiveButton(null, "立即邀请", dialog2 -> {
                // The typed number is stored on the item itself, and that item is the object sent
                // by shareDevice.
                item.setMobile(DialogInputExtKt.getInputField(dialog2).getText().toString());
                // An invalid number puts an error on the field and returns without a request;
                // noAutoDismiss keeps the dialog open for a correction.
                if (!RegexUtils.isMobileExact(item.getMobile())) {
                    DialogInputExtKt.getInputField(dialog2).setError("请输入有效手机号码");
                    return Unit.INSTANCE;
                }
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().shareDevice(item), new InviteCallback(dialog2));
                return Unit.INSTANCE;
            });
            dialog.show();
        });
    }

}
