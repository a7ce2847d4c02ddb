/*
 * A RecyclerView holder whose fluent setters look up a child view by id and apply text, text
 * colour, background, image or a click listener. Each setter does nothing when the view is missing
 * or of the wrong type. Row clicks go to an AdapterView.OnItemClickListener with the adapter
 * position, or with the position stored by setPosition when there is no adapter position. The
 * constructor also gives a row without a background the theme's selectable background.
 */
package app.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

public final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * May be null, in which case onClick does nothing.
     */
    private final AdapterView.OnItemClickListener clickListener;
    /**
     * -1 means no position is stored; this value is only read when getAdapterPosition is negative.
     */
    private int position;
    private Context context;

    public DeviceViewHolder(View itemView, AdapterView.OnItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.position = -1;
        Context context = itemView.getContext();
        this.context = context;
        itemView.setOnClickListener(this);

        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the four paddings are read first and restored afterwards.
        if (itemView.getBackground() == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            int paddingTop = itemView.getPaddingTop();
            int paddingBottom = itemView.getPaddingBottom();
            int paddingLeft = itemView.getPaddingLeft();
            int paddingRight = itemView.getPaddingRight();
            // With resolveRefs true the result holds the drawable resource id; if the theme lacks
            // the attribute, the view keeps no background.
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
                itemView.setBackgroundResource(outValue.resourceId);
            }
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    private View findView(int id) {
        // Id 0 addresses the row view itself; otherwise findViewById may return null, which every
        // setter checks.
        return (id == 0) ? this.itemView : this.itemView.findViewById(id);
    }

    public final DeviceViewHolder setBackgroundRes(int id, int resId) {
        View view = findView(id);
        if (view != null) {
            view.setBackground(ContextCompat.getDrawable(this.context, resId));
        }
        return this;
    }

    public final DeviceViewHolder setOnClick(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public final Context getContext() {
        return this.context;
    }

    public final DeviceViewHolder setImageRes(int id, int resId) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ImageView view2 = (ImageView) view;
            // Glide loads the drawable resource id into the ImageView; views that are not
            // ImageViews are skipped.
            Glide.with(view2.getContext()).load(resId).into(view2);
        }
        return this;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final DeviceViewHolder setText(int id, String sequence) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(sequence);
        }
        return this;
    }

    public final DeviceViewHolder setTextColor(int id, int colorId) {
        View view = findView(id);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // colorId is a colour resource id and is resolved against the TextView's context.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorId));
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            // For example, an attached holder bound at position 3 reports 3. A detached one gets
            // -1 here and falls back to the stored position if one was set. The listener always
            // receives a null AdapterView.
            int point = getAdapterPosition();
            if (point >= 0) {
                this.clickListener.onItemClick(null, v, point, getItemId());
            } else if (this.position > -1) {
                this.clickListener.onItemClick(null, v, this.position, getItemId());
            }
        }
    }
}
