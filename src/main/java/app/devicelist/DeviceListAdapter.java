package app.devicelist;

import android.content.Intent;

import app.device.ApiClient;
import app.util.RegexUtils;

import com.valrira.iot.R;
import com.valrira.iot.activity.MapActivity;
import com.valrira.iot.model.Device;

import java.util.Objects;

import o1.c_2;

import t1.a_2;

import u6.r_2;

/**
 * 设备列表的适配器
 */
public final class DeviceListAdapter extends BaseDeviceAdapter<Device> {

    public DeviceListAdapter(int layout) {
        super(layout);
    }

    @Override
    protected void bind(DeviceViewHolder holder, Device item, int position) {
        // requireNonNull throws when the item or its alias is null, so a device without an alias
        // cannot be bound.
        holder.setText2(R.id.tv_name, Objects.requireNonNull(item == null ? null : item.getAlias()));
        // Covers cycle through six drawables by row position, not by device. For example, position
        // 7 gives 7 % 6 = 1, so ic_device_02. Positions 0, 6 and 12 get ic_device_01.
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

        // Nothing is sent until the user confirms. DeleteCallback closes the dialog only on
        // success, so after an error it stays open.
        holder.setOnClick(R.id.btn_delete, v -> {
            c_2 dialog = new c_2(holder.getContext(), null, 2, null);
            c_2.s(dialog, null, "删除提醒", 1, null);
            c_2.k(dialog, null, "确定要删除宝贝 " + (item == null ? null : item.getAlias()) + "？", null, 5, null);
            c_2.p(dialog, null, "删除", dialog2 -> {
                // The position captured at bind time is the row DeleteCallback removes.
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().deleteDevice(Objects.requireNonNull(item.getMac())), new DeleteCallback(dialog2, item, this, position));
                return r_2.a;
            }, 1, null);
            c_2.m(dialog, null, "取消", DismissAction.DISMISS, 1, null);
            dialog.show();
        });
        // The dialog closes and the item's alias changes before the request is sent.
        // RenameCallback only refreshes views and posts events.
        holder.setOnClick(R.id.btn_rename, v -> {
            c_2 dialog = new c_2(holder.getContext(), null, 2, null);
            c_2.s(dialog, null, "设置宝贝名称", 1, null);
            a_2.d(dialog, "请输入宝贝名称", null, null, null, 0, null, false, false, null, 510, null);
            c_2.p(dialog, null, "保存", dialog2 -> {
                dialog2.dismiss();
                item.setAlias(a_2.a(dialog2).getText().toString());
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().updateDevice(item), new RenameCallback(this, item));
                return r_2.a;
            }, 1, null);
            dialog.show();
        });
        // The device id travels under the extra key "deviceId", and the receiving screen has to
        // read the same key.
        holder.setOnClick(R.id.btn_map, v -> {
            Intent intent = new Intent(holder.getContext(), MapActivity.class);
            intent.putExtra("deviceId", item.getId());
            com.blankj.utilcode.util.a_2.j(intent);
        });
        // The number is stored on the item before it is checked. An invalid number shows an error
        // and keeps the dialog open.
        holder.setOnClick(R.id.btn_share, v -> {
            c_2 dialog = new c_2(holder.getContext(), null, 2, null);
            c_2.s(dialog, null, "分享给监护人", 1, null);
            a_2.d(dialog, "请输入监护人手机号码", null, null, null, 3, null, false, false, null, 494, null);
            c_2.p(dialog, null, "立即邀请", dialog2 -> {
                item.setMobile(a_2.a(dialog2).getText().toString());
                if (!RegexUtils.isMobile(item.getMobile())) {
                    a_2.a(dialog2).setError("请输入有效手机号码");
                    return r_2.a;
                }
                // InviteCallback closes the dialog only when the invite succeeds.
                ApiClient.Companion.getInstance().request(holder.getContext(), ApiClient.Companion.getInstance().getUserApi().shareDevice(item), new InviteCallback(dialog2));
                return r_2.a;
            }, 1, null);
            dialog.show();
        });
    }

}
