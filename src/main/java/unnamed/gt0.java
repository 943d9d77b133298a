/*
 * Holds four parts built once in the constructor and returns them through its four accessors: a
 * u43 for InputStream, an xt0 typed from InputStream to ft0, an ai0 that wraps that same xt0 and
 * is typed from File to ft0, and a yt0 built from the pool.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class gt0 implements a20<InputStream, ft0> {
    private final xt0 o;
    private final ai0<ft0> r;
    private final yt0 p;
    private final u43 q;

    public gt0(Context context, ok pool) {
        this.o = new xt0(context, pool);
        this.r = new ai0<>(this.o);
        this.p = new yt0(pool);
        this.q = new u43();
    }

    @Override
    public mc0<InputStream> a() {
        return this.q;
    }

    @Override
    public nl2<ft0> c() {
        return this.p;
    }

    @Override
    public ml2<InputStream, ft0> d() {
        return this.o;
    }

    @Override
    public ml2<File, ft0> e() {
        return this.r;
    }
}
