package com.garlarel.quarilor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import e.b.a.t.k.FactoryPools;
import e.b.a.t.k.ListResetter;
import e.b.a.t.k.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** FactoryPools: a released object is reset and handed out again. */
@RunWith(RobolectricTestRunner.class)
public class PoolTest {

	@Test
	public void releasedObjectComesBackResetOnTheNextAcquire() {
		// Capacity 2 is room for the one list this test releases; the resetter runs as the list
		// goes back.
		Pools.Pool<List<String>> lists = new FactoryPools.FactoryPool<>(new Pools.SynchronizedPool<>(2), ArrayList::new, new ListResetter());
		List<String> list = lists.acquire();
		list.add("used");
		assertTrue(lists.release(list));
		assertSame(list, lists.acquire());
		// The reset cleared the "used" entry, so the same instance comes back empty.
		assertTrue(list.isEmpty());
		// The pool is empty again: the factory makes a new one.
		assertNotSame(list, lists.acquire());

		// An object with a state marker reads as pooled only while it sits in the pool.
		Pools.Pool<Pooled> pool = FactoryPools.threadSafe(1, Pooled::new);
		Pooled pooled = pool.acquire();
		assertFalse(pooled.state.isReleased);
		pool.release(pooled);
		assertTrue(pooled.state.isReleased);
		assertSame(pooled, pool.acquire());
		assertFalse(pooled.state.isReleased);
	}

	/**
	 * Being Poolable is what makes the pool mark the verifier as released and acquired.
	 */
	private static final class Pooled implements FactoryPools.Poolable {
		final StateVerifier.DefaultStateVerifier state = new StateVerifier.DefaultStateVerifier();

		@Override
		public StateVerifier getVerifier() {
			return state;
		}
	}
}
