package e.b.a.t.k;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * Pools whose instances are created on demand by a factory and reset when released.
 */
public final class FactoryPools {

    /**
     * Creates a pool holding at most size idle instances, filled by the factory on demand;
     * released objects are not reset.
     */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        // SynchronizedPool lets acquire and release run from any thread. Size caps only the idle
        // instances kept, not how many the factory creates.
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        // EMPTY_RESETTER is a Resetter<Object>, and this raw local lets it pass as a Resetter<T>.
        Resetter emptyResetter = FactoryPools.EMPTY_RESETTER;
        return new FactoryPool<>(pool, factory, emptyResetter);
    }

    // Resetter that leaves released objects unchanged.
    public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Resets an object before it is released into the pool.
     *
     * @param <T> The type of object we're resetting.
     */
    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * Creates a new instance when the pool has none to hand out.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Objects whose verifier is marked when they enter or leave the pool.
     */
    public interface Poolable {
        StateVerifier getVerifier();
    }

    /**
     * Wraps a pool so a miss falls back to the factory and every release runs the resetter first.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        /**
         * The fields are public and final, and none is checked for null.
         */
        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null here means the pool is empty, so the factory supplies a new instance instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Instances that are not Poolable are handed out without any marking.
            if (result instanceof Poolable) {
                // Marks the instance as taken out of the pool.
                ((StateVerifier.DefaultStateVerifier) ((Poolable) result).getVerifier()).isReleased = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The verifier is marked before the reset and the release, so it reads as pooled even
            // if the underlying pool rejects the instance.
            if (instance instanceof Poolable) {
                // Marks the instance as placed in the pool.
                ((StateVerifier.DefaultStateVerifier) ((Poolable) instance).getVerifier()).isReleased = true;
            }
            // Resetting before handing back means the next caller of acquire() gets a cleared object.
            resetter.reset(instance);
            // A full pool returns false and the instance is simply dropped. Releasing an instance
            // that is already pooled makes androidx Pools throw IllegalStateException.
            return pool.release(instance);
        }
    }
}
