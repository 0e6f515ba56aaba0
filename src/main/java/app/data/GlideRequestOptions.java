/*
 * GlideRequestOptions is a final subclass of W1.g_2. Most overrides call the superclass method of
 * the same name and cast the result to GlideRequestOptions, so chained calls keep returning this
 * type. A cast throws ClassCastException if the superclass returns an object of another class.
 * Three overrides differ: clone goes through c_5 rather than Object.clone, m sets the inherited
 * field t and returns this without calling the superclass, and r forwards to s with
 * Integer.MIN_VALUE for both arguments.
 */
package app.data;

import android.content.res.Resources;

public final class GlideRequestOptions extends W1.g_2 {

    @Override
    public final W1.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final Object clone() {
        // Goes through super.c_5, the same call as the c_5 override, so clone and c_5 give the
        // same result.
        return (GlideRequestOptions) super.c_5();
    }

    public final GlideRequestOptions applyOptions(W1.a_2<?> options) {
        // Same call as the a override below, but the parameter is declared with a wildcard type.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final W1.a_2 p() {
        return (GlideRequestOptions) super.p();
    }

    @Override
    public final W1.a_2 D() {
        return (GlideRequestOptions) super.D();
    }

    @Override
    public final W1.a_2 z() {
        return (GlideRequestOptions) super.z();
    }

    @Override
    public final W1.a_2 f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public final W1.a_2 n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public final W1.a_2 g() {
        return (GlideRequestOptions) super.g();
    }


    @Override
    public final W1.a_2 m() {
        // Only sets the inherited field t; no superclass logic runs here.
        t = true;
        return this;
    }

    @Override
    public final W1.a_2 h(N1.j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    public final W1.a_2 x(E1.f_2 option, Object value) {
        return (GlideRequestOptions) super.x(option, value);
    }

    @Override
    public final W1.a_2 y(E1.e_2 encodeFormat) {
        return (GlideRequestOptions) super.y(encodeFormat);
    }

    @Override
    public final W1.a_2 u(com.bumptech.glide.i_2 priority) {
        return (GlideRequestOptions) super.u(priority);
    }

    @Override
    public final W1.a_2 j(E1.b_2 decodeFormat) {
        return (GlideRequestOptions) super.j(decodeFormat);
    }

    @Override
    public final W1.a_2 d(Class resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    public final W1.a_2 t(int width) {
        return (GlideRequestOptions) super.t(width);
    }

    @Override
    public final W1.a_2 r() {
        // Passes Integer.MIN_VALUE as both the width and the height arguments of s.
        return (GlideRequestOptions) super.s(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final W1.a_2 e(G1.k_2 strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public final W1.a_2 i(int res) {
        return (GlideRequestOptions) super.i(res);
    }

    @Override
    public final W1.a_2 o() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public final W1.a_2 A(Resources.Theme theme) {
        return (GlideRequestOptions) super.A(theme);
    }

    @Override
    public final W1.a_2 s(int width, int height) {
        return (GlideRequestOptions) super.s(width, height);
    }

    @Override
    public final W1.a_2 a(W1.a_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public final W1.a_2 b() {
        return (GlideRequestOptions) super.b();
    }
}
