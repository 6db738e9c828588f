package app.cctv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.b.a.c;
import e.b.a.i_2;
import e.b.a.j_2;
import e.b.a.o.l;
import e.b.a.o.q;
import e.b.a.r.f_2;

public class CctvRequestManager extends j_2 {
    public CctvRequestManager(c glide, l lifecycle, q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every request this manager creates is a CctvRequestBuilder.
     */
    public i_2 l(Class clazz) {
        return new CctvRequestBuilder<>(d_4, this, clazz, e_3);
    }

    /**
     * Applies the options held in n on top of a Bitmap request.
     */
    public i_2 m() {
        return (CctvRequestBuilder)this.l(Bitmap.class).B_2(n);
    }

    public i_2 asDrawable() {
        return (CctvRequestBuilder)this.l(Drawable.class);
    }

    /**
     * Wraps foreign options in CctvRequestOptions so the stored options always have this class.
     */
    public void q(f_2 options) {
        super.q(!(options instanceof CctvRequestOptions) ? new CctvRequestOptions().applyOptions(options) : options);

    }
}
