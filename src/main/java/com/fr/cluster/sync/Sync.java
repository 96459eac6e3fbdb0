package com.fr.cluster.sync;

/**
 * 简单分布式同步
 *
 */
public class Sync {
	
	/**更新*/
	public static void update(Object key, Object expected) {
		
	}
	
	/**注册回调对象*/
	@SuppressWarnings("unchecked")
	public static void register(String region, Callback callback) {
		
	}
}
