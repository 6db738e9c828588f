package e.b.a.t.k;

/**
 * State marker of a pooled object: DefaultStateVerifier's isReleased is true while the object sits
 * in its pool.
 */
public abstract class StateVerifier {

    public static final class DefaultStateVerifier extends StateVerifier {
        /**
         * FactoryPool sets this false on acquire and true on release.
         */
        public boolean isReleased;
    }
}
