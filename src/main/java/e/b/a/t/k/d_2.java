package e.b.a.t.k;

/**
 * State marker of a pooled object: b's flag a is true while the object sits in its pool.
 */
public abstract class d_2 {

    public static final class b extends d_2 {
        public boolean a;
    }
}
