package e.b.a.t.k;

import java.util.List;

/**
 * Clears a pooled list before it is released into the pool.
 */
public class c implements a.e_2 {
    /**
     * Throws ClassCastException if the released object is not a List.
     */
    @Override
    public void a(Object object) {
        ((List) object).clear();
    }
}
