/*
 * Binds a device status row with the alias in a bubble, a status label, and the same
 * position-cycled covers as DeviceListAdapter. The selected value picks one of four states: 1 uses
 * red, 2 uses green, and 3 uses device_info_text. Any other value, including null, uses
 * device_info_text_close. Each state sets the bubble background, the bubble text colour and the
 * label text and colour together.
 */
package app.devicelist;

import com.valrira.iot.R;
import com.valrira.iot.model.Device;

import java.util.Objects;

/**
 * 设备列表的适配器
 */
public final class DeviceStatusAdapter extends BaseDeviceAdapter<Device> {

    public DeviceStatusAdapter(int layout) {
        super(layout);
    }

    @Override
    protected void bind(DeviceViewHolder holder, Device item, int position) {
        // A null item throws NullPointerException here from getAlias, and a null alias throws from
        // requireNonNull.
        holder.setText(R.id.tv_bubble, Objects.requireNonNull(item.getAlias()));
        String alertText = null;
        int textColor = 0;
        // The null checks come first because selected is a boxed Integer, and comparing a null
        // value with 1 would unbox it and throw.
        if (item.getSelected() != null && item.getSelected() == 1) {
            alertText = "（连接中）";
            textColor = R.color.red;
            holder.setBackgroundRes(R.id.iv_bubble, R.drawable.ic_info);
            holder.setTextColor(R.id.tv_bubble, R.color.red);
        } else if (item.getSelected() != null && item.getSelected() == 2) {
            alertText = "（已连接）";
            textColor = R.color.green;
            holder.setBackgroundRes(R.id.iv_bubble, R.drawable.ic_info_on);
            holder.setTextColor(R.id.tv_bubble, R.color.green);
        } else if (item.getSelected() != null && item.getSelected() == 3) {
            alertText = "（已断开）";
            textColor = R.color.device_info_text;
            holder.setBackgroundRes(R.id.iv_bubble, R.drawable.ic_info_default);
            holder.setTextColor(R.id.tv_bubble, R.color.device_info_text);
        } else {
            alertText = "（已关闭）";
            textColor = R.color.device_info_text_close;
            holder.setBackgroundRes(R.id.iv_bubble, R.drawable.ic_info_close);
            holder.setTextColor(R.id.tv_bubble, R.color.device_info_text_close);
        }

        // textColor holds a colour resource id, not a raw colour, and setTextColor resolves it
        // through ContextCompat.
        holder.setText(R.id.tv_info, alertText);
        holder.setTextColor(R.id.tv_info, textColor);

        // This is the same six-way cycle as DeviceListAdapter: position 8 gives 8 % 6 = 2 and
        // ic_device_03.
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
    }

}
