// Stand-in for com.makeramen.roundedimageview.c_2, an obfuscated builder of a rounding image
// transformation, written from its callers. Each option toggles one setting (the names say
// nothing, so the mapping is this stand-in's own): a() = crop to a centred square,
// b() = round the corners (radius 1/8 of the shorter side), c() = oval (wins over corners),
// d() = anti-aliased edges. e() builds the transformation.
package com.makeramen.roundedimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.e.a.ae;

public class c_2 {

    private boolean square = false;
    private boolean corners = false;
    private boolean oval = false;
    private boolean antiAlias = false;

    public c_2 a() {
        square = !square;
        return this;
    }

    public c_2 b() {
        corners = !corners;
        return this;
    }

    public c_2 c() {
        oval = !oval;
        return this;
    }

    public c_2 d() {
        antiAlias = !antiAlias;
        return this;
    }

    public ae e() {
        final boolean square = this.square;
        final boolean corners = this.corners;
        final boolean oval = this.oval;
        final boolean antiAlias = this.antiAlias;
        return new ae() {
            @Override
            public Bitmap transform(Bitmap source) {
                int width = source.getWidth();
                int height = source.getHeight();
                Matrix shift = new Matrix();
                if (square) {
                    int size = Math.min(width, height);
                    shift.setTranslate(-(width - size) / 2, -(height - size) / 2);
                    width = height = size;
                }
                BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(shift);
                Paint paint = new Paint();
                paint.setAntiAlias(antiAlias);
                paint.setShader(shader);
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                RectF rect = new RectF(0, 0, width, height);
                float radius = corners ? Math.min(width, height) / 8f : 0f;
                if (oval) {
                    new Canvas(result).drawOval(rect, paint);
                } else {
                    new Canvas(result).drawRoundRect(rect, radius, radius, paint);
                }
                // Picasso requires the source to be recycled when a new bitmap is returned.
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                return "c_2(square=" + square + ",corners=" + corners + ",oval=" + oval + ",antiAlias=" + antiAlias + ")";
            }
        };
    }
}
