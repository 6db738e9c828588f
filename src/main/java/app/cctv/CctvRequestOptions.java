package app.cctv;

import e.b.a.g_2;
import e.b.a.n.m;
import e.b.a.n.n;
import e.b.a.n.s;
import e.b.a.n.u.k_2;
import e.b.a.n.w.c.l;
import e.b.a.r.a;
import e.b.a.r.f_2;

/**
 * Each override narrows the return type by casting the superclass result, so chained calls keep
 * this class.
 */
public final class CctvRequestOptions extends f_2 implements Cloneable {
    public CctvRequestOptions applyOptions(a<?> options) {
        return (CctvRequestOptions)super.a(options);
    }

    public a a(a other) {
        return (CctvRequestOptions)super.a(other);
    }

    /**
     * Sets w directly and returns this without the superclass checks.
     */
    public a i() {
        w = true;
        return this;
    }

    public a b() {
        return (CctvRequestOptions)super.b();
    }

    public a c_4() {
        return (CctvRequestOptions)super.c_4();
    }

    /**
     * clone delegates to c_4 so both copy the same way.
     */
    public Object clone() {
        return (CctvRequestOptions)super.c_4();
    }

    public a d(Class clazz) {
        return (CctvRequestOptions)super.d(clazz);
    }

    public a e(k_2 strategy) {
        return (CctvRequestOptions)super.e(strategy);
    }

    public a g(l transformation) {
        return (CctvRequestOptions)super.g(transformation);
    }

    public a k() {
        return (CctvRequestOptions)super.k();
    }

    public a l() {
        return (CctvRequestOptions)super.l();
    }

    public a m() {
        return (CctvRequestOptions)super.m();
    }

    public a o(int width, int height) {
        return (CctvRequestOptions)super.o(width, height);
    }

    public a p(g_2 priority) {
        return (CctvRequestOptions)super.p(priority);
    }

    public a r(n option, Object value) {
        return (CctvRequestOptions)super.r(option, value);
    }

    public a s(m key) {
        return (CctvRequestOptions)super.s(key);
    }

    public a t(boolean isCacheable) {
        return (CctvRequestOptions)super.t(isCacheable);
    }

    /**
     * Calls v with true instead of a superclass u.
     */
    public a u(s transform) {
        return (CctvRequestOptions)this.v(transform, true);
    }

    public a z(boolean prevent) {
        return (CctvRequestOptions)super.z(prevent);
    }
}
