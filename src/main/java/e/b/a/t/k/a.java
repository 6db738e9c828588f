package e.b.a.t.k;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * Pools whose instances are created on demand by a factory and reset when released.
 */
public final class a {

    /**
     * Creates a pool holding at most size idle instances, filled by the factory on demand;
     * released objects are not reset.
     */
    public static <T extends d_2> Pools.Pool<T> a(int size, b<T> factory) {
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        e_2 emptyResetter = a.a_4;
        return new c<>(pool, factory, emptyResetter);
    }

    // Resetter that leaves released objects unchanged.
    public static final e_2<Object> a_4 =
            new e_2<Object>() {
                @Override
                public void a(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Resets an object before it is released into the pool.
     *
     * @param <T> The type of object we're resetting.
     */
    public interface e_2<T> {
        void a(T object);
    }

    /**
     * Creates a new instance when the pool has none to hand out.
     *
     * @param <T> The type of object that will be created.
     */
    public interface b<T> {
        T a();
    }

    /**
     * Objects whose verifier is marked when they enter or leave the pool.
     */
    public interface d_2 {
        e.b.a.t.k.d_2 g();
    }

    /**
     * Wraps a pool so a miss falls back to the factory and every release runs the resetter first.
     */
    public static final class c<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> c;
        public final b<T> a_4;
        public final e_2<T> b;

        public c(Pools.Pool<T> pool, b<T> factory, e_2<T> resetter) {
            c = pool;
            a_4 = factory;
            b = resetter;
        }

        @Override
        public T acquire() {
            // A null here means the pool is empty, so the factory supplies a new instance instead.
            T result = c.acquire();
            if (result == null) {
                result = a_4.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof d_2) {
                // Marks the instance as taken out of the pool.
                ((e.b.a.t.k.d_2.b) ((d_2) result).g()).a = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The verifier is marked before the reset and the release, so it reads as pooled even
            // if the underlying pool rejects the instance.
            if (instance instanceof d_2) {
                // Marks the instance as placed in the pool.
                ((e.b.a.t.k.d_2.b) ((d_2) instance).g()).a = true;
            }
            // Resetting before handing back means the next caller of acquire() gets a cleared object.
            b.a(instance);
            return c.release(instance);
        }
    }
}
