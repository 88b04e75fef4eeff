// Stand-in for com.e.a.c_1, a second callback type of the obfuscated image loader, written from
// its callers. It is an e, so x's into-with-callback overload takes it.
package com.e.a;

public interface c_1 extends e {
}
