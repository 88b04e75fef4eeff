// Stand-in for the (never named) request type returned by com.e.a.t.a(String)/a(File) in an
// obfuscated image loader, written from its callers. It wraps Picasso's RequestCreator:
// a(int) = placeholder, b() = noFade, a(int,int) = resize, c() = centerCrop, a(ae) = transform,
// a(ImageView) / a(ImageView, e) = into (e.a() on success, e.b() on error).
package com.e.a;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public class x {

    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    public x a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public x b() {
        request.noFade();
        return this;
    }

    public x a(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public x c() {
        request.centerCrop();
        return this;
    }

    public x a(ae transformation) {
        request.transform(transformation);
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }

    public void a(ImageView target, final e callback) {
        request.into(target, new Callback() {
            @Override
            public void onSuccess() {
                callback.a();
            }

            @Override
            public void onError() {
                callback.b();
            }
        });
    }
}
