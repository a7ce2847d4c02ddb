/*
 * Subclasses supply an item layout id and a bind method. The adapter keeps its own list, inflates
 * rows, and gives each holder the click listener. On each bind it stores the row position in the
 * holder before the subclass fills the row in.
 */
package app.devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown in the given item layout and filled in by bind.
 */
public abstract class BaseDeviceAdapter<T> extends RecyclerView.Adapter<DeviceViewHolder> {
    private final int layout;
    /**
     * Owned by the adapter: setDevices copies elements into it, but getDevices hands out this live
     * list.
     */
    private final List<T> devices = new ArrayList<>();
    /**
     * Passed to each holder only when it is created, so set it before rows are built. Later
     * changes do not reach holders that already exist.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    protected BaseDeviceAdapter(int layout) {
        this.layout = layout;
    }

    protected abstract void bind(DeviceViewHolder holder, T item, int position);

    /**
     * Replaces the items; null clears them.
     */
    public void setDevices(List<T> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        // Rebinds all rows, which also refreshes the positions the holders store.
        notifyDataSetChanged();
    }

    public List<T> getDevices() {
        return devices;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to size minus one.
        return devices.get(position);
    }

    /**
     * Rebinds every row, so the positions that rows captured at bind time stay right.
     */
    public void removeItem(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new DeviceViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // The holder is told its position first, so a click on it can report the right row.
        holder.setPosition(position);
        bind(holder, devices.get(position), position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
