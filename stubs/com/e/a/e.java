// Stand-in for com.e.a.e, the callback of an obfuscated image loader, written from its callers.
// Mapped onto Picasso's Callback (see x): a() = success (onSuccess), b() = error (onError), in
// Picasso's order; the callers do the same thing in both.
package com.e.a;

public interface e {
    void a();

    void b();
}
