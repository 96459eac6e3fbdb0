/*
 * Two-step callback: prepare takes key, old and new values, done takes one value.
 */
package com.fr.cluster.sync;

/**
 * 非阻塞回调接口
 *
 */
public interface Callback {

	abstract void prepare(Object key, Object old, Object neo);
	
	abstract void done(Object neo);
}
