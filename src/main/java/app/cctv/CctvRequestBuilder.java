package app.cctv;

import android.content.Context;

import e.b.a.c;
import e.b.a.g_2;
import e.b.a.i_2;
import e.b.a.j_2;
import e.b.a.n.m;
import e.b.a.n.n;
import e.b.a.n.s;
import e.b.a.n.u.k_2;
import e.b.a.n.w.c.l;
import e.b.a.r.a;
import e.b.a.r.e_2;

/**
 * Every override casts the superclass result so chained calls keep returning this builder.
 */
public class CctvRequestBuilder<TranscodeType> extends i_2<TranscodeType> implements Cloneable {
    public CctvRequestBuilder(c glide, j_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public CctvRequestBuilder<TranscodeType> c_4() {
        return (CctvRequestBuilder<TranscodeType>)super.c_4();

    }

    /**
     * Same result as c_4.
     */
    public Object clone() {
        return c_4();
    }

    /**
     * Both loaders go through K, so a String model and an Object model share one path.
     */
    public i_2 I(Object model) {
        return (CctvRequestBuilder)this.K(model);
    }

    public i_2 J(String string) {
        return (CctvRequestBuilder)this.K(string);
    }

    public i_2 A(e_2 requestListener) {
        return (CctvRequestBuilder)super.A(requestListener);
    }

    public i_2 B_2(a requestOptions) {
        return (CctvRequestBuilder)super.B_2(requestOptions);
    }

    /**
     * a delegates to B_2 rather than a superclass a, so both apply options in the same way.
     */
    public a a(a requestOptions) {
        return (CctvRequestBuilder)super.B_2(requestOptions);
    }

    public a d(Class clazz) {
        return (CctvRequestBuilder)super.d(clazz);
    }

    public a e(k_2 strategy) {
        return (CctvRequestBuilder)super.e(strategy);
    }

    public a g(l transformation) {
        return (CctvRequestBuilder)super.g(transformation);
    }

    /**
     * Sets w directly and returns this without the superclass checks.
     */
    public a i() {
        w = true;
        return this;
    }

    public a k() {
        return (CctvRequestBuilder)super.k();
    }

    public a l() {
        return (CctvRequestBuilder)super.l();
    }

    public a m() {
        return (CctvRequestBuilder)super.m();
    }

    public a o(int width, int height) {
        return (CctvRequestBuilder)super.o(width, height);
    }

    public a p(g_2 priority) {
        return (CctvRequestBuilder)super.p(priority);
    }

    public a r(n option, Object value) {
        return (CctvRequestBuilder)super.r(option, value);
    }
    public a s(m key) {
        return (CctvRequestBuilder)super.s(key);
    }

    public a t(boolean isCacheable) {
        return (CctvRequestBuilder)super.t(isCacheable);
    }

    /**
     * Calls v with true instead of a superclass u.
     */
    public a u(s transform) {
        return (CctvRequestBuilder)this.v(transform, true);
    }

    public a z(boolean prevent) {
        return (CctvRequestBuilder)super.z(prevent);
    }
}
