/*
 * A Picasso Transformation that draws the source through a bitmap shader into a new ARGB_8888
 * bitmap of the same size. It is drawn as a rounded rectangle, so the corners outside the curve
 * stay transparent.
 */
package com.obroria.playerxtreme.presentation.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Gives grid thumbnails rounded corners, a radius of a tenth of the shorter side.
 */
public class ThumbnailTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A 320x180 source gets a radius of 18; the float division keeps fractions, giving 4.5 for
        // a 45 px side.
        float radius = Math.min(width, height) / 10f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Constant because the transform has no settings that change its output.
        return "ThumbnailTransform";
    }
}
