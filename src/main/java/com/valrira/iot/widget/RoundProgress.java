/*
 * Draws a 270-degree ring with a large position label and colours it by how a progress value
 * compares with an alarm distance. setProgress picks green, amber or red, and at or past the
 * distance it sends an SOS request tagged with the stored address. State setters are synchronized
 * and repaint through postInvalidate, so they can be called from threads other than the UI thread.
 * onDraw reads the shared fields to draw the grey ring and a foreground arc whose sweep comes from
 * distance/max.
 */
package com.valrira.iot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.valrira.iot.R;
import com.valrira.iot.model.Sos;

import app.device.ApiClient;

public final class RoundProgress extends View {

    /**
     * The only style onDraw handles; any other style value leaves out the foreground arc.
     */
    private static final int STYLE_DEFAULT = 0;
    private final Paint arcPaint = new Paint();
    private int cricleColor;
    private int cricleProgressColor;
    /**
     * Read from the max attribute, default 100, and used as the divisor for the foreground sweep.
     */
    private double max;
    private double progress;
    private float roundWidth;
    private final boolean visible;
    private final int style;
    private int textColor;
    private final Paint smallTextPaint = new Paint();
    private final Paint mediumTextPaint = new Paint();
    private final Paint largeTextPaint = new Paint();
    /**
     * position is drawn as the large label; address is sent as the alias of each SOS.
     */
    private String position = "";
    private String address = "";
    // 报警距离
    private int distance = 10;
    /**
     * Defaults to 15 px; applied to arcPaint in onDraw.
     */
    private float textSize;

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RxBaseRoundProgress);
        // Each default applies when the attribute is unset.
        cricleColor = array.getColor(R.styleable.RxBaseRoundProgress_roundColor, Color.WHITE);
        cricleProgressColor = array.getColor(R.styleable.RxBaseRoundProgress_roundProgressColor, Color.parseColor("#F6B141"));
        textColor = array.getColor(R.styleable.RxBaseRoundProgress_textColor, Color.GREEN);
        textSize = array.getDimension(R.styleable.RxBaseRoundProgress_textSize, 15.0F);
        roundWidth = array.getDimension(R.styleable.RxBaseRoundProgress_roundWidth, 20.0F);
        max = array.getInteger(R.styleable.RxBaseRoundProgress_max, 100);
        visible = array.getBoolean(R.styleable.RxBaseRoundProgress_textIsDisplayable, true);
        style = array.getInt(R.styleable.RxBaseRoundProgress_style, STYLE_DEFAULT);
        // The TypedArray must be recycled once all attributes are read; reading after this line is
        // not allowed.
        array.recycle();
    }


    /**
     * setProgress(0) runs first and sets green, since 0 is at most half the distance, and the grey
     * set afterwards overrides it. With distance 10: 0 <= 5 gives green, and the view ends grey.
     */
    public final synchronized void reset() {
        this.setProgress(0.0D);
        cricleProgressColor = Color.GRAY;
        textColor = Color.GRAY;
        postInvalidate();
    }


    /**
     * Colours are not recomputed for the new distance; they turn grey only when progress is
     * exactly 0, otherwise the last setProgress colours stay until the next call.
     */
    public final synchronized void update(int distance, String position) {
        this.distance = distance;
        this.position = position;
        if (progress == 0.0D) {
            cricleProgressColor = Color.GRAY;
            textColor = Color.GRAY;
        }

        postInvalidate();
    }

    public final synchronized int getDistance() {
        return this.distance;
    }

    public final synchronized String getAddress() {
        return this.address;
    }

    public final synchronized void setAddress(String address) {
        this.address = address;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final float getRoundWidth() {
        return this.roundWidth;
    }

    public final void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public final int getCricleColor() {
        return this.cricleColor;
    }

    public final void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public final int getCricleProgressColor() {
        return this.cricleProgressColor;
    }

    public final void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final String getPosition() {
        return this.position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final synchronized double getMax() {
        return this.max;
    }

    public final synchronized void setMax(double max) {
        // Only negative values are rejected; zero is accepted.
        if (max < 0.0D) {
            throw new IllegalArgumentException("max not less than 0");
        } else {
            this.max = max;
        }
    }

    public final synchronized double getProgress() {
        return this.progress;
    }

    public final synchronized void setProgress(double progress) {
        // Integer division: distance 10 gives 5 and distance 7 gives 3, so with 7 a progress of
        // 3.5 is already amber.
        int halfCricleDistance = this.distance / 2;
        if (progress <= halfCricleDistance) {
            cricleProgressColor = Color.GREEN;
            textColor = Color.GREEN;
        } else if (progress >= this.distance) {
            cricleProgressColor = Color.RED;
            textColor = Color.RED;

            // Every call at or past the distance sends its own SOS, so repeated updates above the
            // threshold send repeated requests; the device id is always "1".
            Sos sos = new Sos();
            sos.setAlias(address);
            sos.setDistance(progress);
            sos.setDeviceId("1");
            ApiClient.Companion companion = ApiClient.Companion;
            ApiClient apiClient = companion.getInstance();
            Context context = getContext();
            apiClient.request(context, companion.getInstance().getMessageApi().sendSos(sos), new SosCallback());
        } else {
            cricleProgressColor = Color.parseColor("#F6B141");
            textColor = Color.parseColor("#EBC02B");
        }

        // Stored after the colour choice, and postInvalidate schedules the repaint, so this can be
        // called from any thread.
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is sized from width alone. With width 600 and roundWidth 20: centre 210, radius
        // 200, and the oval runs from 100 to 500 on both axes, since 90 is added back to each
        // edge.
        int centre = this.getWidth() / 2 - 90;
        int radius = (int) ((float) centre - this.roundWidth / (float) 2);
        float left = (float) (centre - radius + 90);
        float right = (float) (centre + radius + 90);
        float top = (float) (centre - radius + 90);
        float bottom = (float) (centre + radius + 90);
        RectF oval = new RectF(left, top, right, bottom);
        this.arcPaint.setColor(this.cricleColor);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.roundWidth);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.smallTextPaint.setColor(this.textColor);
        this.smallTextPaint.setAntiAlias(true);
        this.smallTextPaint.setTextSize(36.0F);
        this.mediumTextPaint.setColor(this.textColor);
        this.mediumTextPaint.setAntiAlias(true);
        this.mediumTextPaint.setTextSize(65.0F);
        this.largeTextPaint.setColor(this.textColor);
        this.largeTextPaint.setAntiAlias(true);
        this.largeTextPaint.setTextSize(108.0F);
        // The label's baseline starts at (centre, centre + 105) without the 90 offset. With width
        // 600 that is (210, 315), while the ring's centre is at (300, 300).
        canvas.drawText(String.valueOf(this.position), (float) centre, (float) (centre + 105), this.largeTextPaint);
        // Starting at 135 degrees and sweeping 270 leaves a 90-degree gap at the bottom of the
        // ring.
        canvas.drawArc(oval, 135.0F, 270.0F, false, this.arcPaint);
        this.arcPaint.setStrokeWidth(0.0F);
        this.arcPaint.setColor(this.textColor);
        this.arcPaint.setTextSize(this.textSize);
        this.arcPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float percent = (float) this.progress / (float) this.max;
        String scorePercent = (int) (percent * (float) 100) + "%";
        float textWidth = this.arcPaint.measureText(scorePercent);
        if (this.visible) {
        }

        this.arcPaint.setStrokeWidth(this.roundWidth);
        this.arcPaint.setColor(this.cricleProgressColor);
        switch (this.style) {
            case STYLE_DEFAULT:
                this.arcPaint.setStyle(Paint.Style.STROKE);
                // The sweep scales with distance, not progress. With distance 10 and max 100 it
                // covers 27 degrees.
                canvas.drawArc(oval, 135.0F, (float) 270 * ((float) this.distance / (float) this.max), false, this.arcPaint);
        }

    }

    public static final class Companion {
        /**
         * The private constructor and lack of members mean Companion cannot be created and holds
         * nothing.
         */
        private Companion() {
        }
    }
}
