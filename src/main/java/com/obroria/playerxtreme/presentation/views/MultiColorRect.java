/*
 * A view that paints its whole area with a horizontal gradient between two colours. It starts with
 * the theme's primary colours from resources until the setters replace them. Each setter
 * invalidates, so the next draw picks up the new colour.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import xmw.app.playerxtreme.R;

/**
 * A rectangle filled with a left-to-right gradient from the primary to the secondary colour.
 */
public class MultiColorRect extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int primaryColor;
    private int secondaryColor;

    public MultiColorRect(Context context) {
        // Passes null attributes on, so both constructors set the same default colours.
        this(context, null);
    }

    public MultiColorRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        secondaryColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is rebuilt on every draw from the current width, so it always spans the
        // view after a resize.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, primaryColor, secondaryColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
