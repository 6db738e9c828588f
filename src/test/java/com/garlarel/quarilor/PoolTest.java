package com.garlarel.quarilor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import e.b.a.t.k.a;
import e.b.a.t.k.c;
import e.b.a.t.k.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The factory pools of e.b.a.t.k: a released object is reset and handed out again. */
@RunWith(RobolectricTestRunner.class)
public class PoolTest {

	@Test
	public void releasedObjectComesBackResetOnTheNextAcquire() {
		Pools.Pool<List<String>> lists = new a.c<>(new Pools.SynchronizedPool<>(2), ArrayList::new, new c());
		List<String> list = lists.acquire();
		list.add("used");
		assertTrue(lists.release(list));
		assertSame(list, lists.acquire());
		assertTrue(list.isEmpty());
		// The pool is empty again: the factory makes a new one.
		assertNotSame(list, lists.acquire());

		// An object with a state marker reads as pooled only while it sits in the pool.
		Pools.Pool<Pooled> pool = a.a(1, Pooled::new);
		Pooled pooled = pool.acquire();
		assertFalse(pooled.state.a);
		pool.release(pooled);
		assertTrue(pooled.state.a);
		assertSame(pooled, pool.acquire());
		assertFalse(pooled.state.a);
	}

	private static final class Pooled implements a.d_2 {
		final d_2.b state = new d_2.b();

		@Override
		public d_2 g() {
			return state;
		}
	}
}
