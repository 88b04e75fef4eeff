// Stand-in for com.e.a.ae, the obfuscated image loader's transformation type, written from its
// callers: a Picasso Transformation (transform(Bitmap), key()).
package com.e.a;

import com.squareup.picasso.Transformation;

public interface ae extends Transformation {
}
