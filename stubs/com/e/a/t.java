// Stand-in for com.e.a.t, the entry point of an obfuscated image loader, written from its callers.
// It hands the work on to Picasso 2.5.2: a(Context) = Picasso.with, a(String)/a(File) = load.
package com.e.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public x a(String path) {
        return new x(picasso.load(path));
    }

    public x a(File file) {
        return new x(picasso.load(file));
    }
}
