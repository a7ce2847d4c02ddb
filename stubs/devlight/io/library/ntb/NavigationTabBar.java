// Stand-in for the NavigationTabBar library's view: a plain tab strip that draws each model's
// icon in an equal cell and fills the selected cell with its color; no animations.
// Not the real library.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationTabBar extends View {
    private final List<Model> models = new ArrayList<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabBarSelectedIndexListener listener;
    private int modelIndex = -1;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill.setStyle(Paint.Style.FILL);
    }

    public void setModels(List<Model> newModels) {
        models.clear();
        if (newModels != null) {
            models.addAll(newModels);
        }
        if (modelIndex >= models.size()) {
            modelIndex = -1; // the old selection no longer exists
        }
        invalidate();
    }

    public List<Model> getModels() {
        return Collections.unmodifiableList(models);
    }

    // Selects a tab; an index outside the models is ignored. No animation, so force changes nothing.
    public void setModelIndex(int index, boolean force) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        modelIndex = index;
        invalidate();
        if (listener != null) {
            Model model = models.get(index);
            // Here onStartTabSelected and onEndTabSelected both run at once, synchronously, inside
            // setModelIndex, whereas the library calls onEndTabSelected only after its selection
            // animation ends.
            listener.onStartTabSelected(model, index);
            listener.onEndTabSelected(model, index);
        }
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = models.size();
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cell = getWidth() / (float) count;
        int height = getHeight();
        int iconSize = (int) (Math.min(cell, height) / 2);
        for (int i = 0; i < count; i++) {
            Model model = models.get(i);
            float left = i * cell;
            if (i == modelIndex) {
                fill.setColor(model.getColor());
                canvas.drawRect(left, 0, left + cell, height, fill);
            }
            Drawable icon = model.getIcon();
            if (icon != null) {
                int cx = (int) (left + cell / 2);
                int cy = height / 2;
                icon.setBounds(cx - iconSize / 2, cy - iconSize / 2, cx + iconSize / 2, cy + iconSize / 2);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (models.isEmpty() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int cell = (int) (event.getX() * models.size() / getWidth());
            setModelIndex(Math.max(0, Math.min(models.size() - 1, cell)), false);
            performClick();
        }
        return true; // keep receiving the gesture until ACTION_UP
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    /**
     * This Model holds only an icon and a color, whereas the library's Model also carries a title,
     * a selected icon and a badge.
     */
    public static class Model {
        private final Drawable icon;
        private final int color;

        Model(Builder builder) {
            this.icon = builder.icon;
            this.color = builder.color;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getColor() {
            return color;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
