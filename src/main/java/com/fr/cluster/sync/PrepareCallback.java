/*
 * Calls done with the old value only when neo equals key and old is non-null.
 */
package com.fr.cluster.sync;

/**
 * 设置校验条件的回调接口
 *
 */
public abstract class PrepareCallback implements Callback {

	@Override
	public void prepare(Object key, Object old, Object neo) {
		if (neo.equals(key) && old != null) {
			done(old);
		}
	}
}
