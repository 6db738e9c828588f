package e.b.a.t.k;

import java.util.List;

/**
 * Clears a pooled list before it is released into the pool.
 */
public class ListResetter implements FactoryPools.Resetter {
    /**
     * Throws ClassCastException if the released object is not a List.
     */
    @Override
    public void reset(Object object) {
        ((List) object).clear();
    }
}
