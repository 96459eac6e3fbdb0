/*
 * Keeps one lazily created, shared manager that caches provider objects by class name and builds
 * each one by reflection on its first request. A servlet-stop listener clears the cache and drops
 * the singleton, so the next getInstance call creates a fresh manager. RPCProxyHandler asks this
 * manager for a local instance when reading a remote result fails.
 */
package com.fr.cluster.rpc;

import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地实例管理器
 */
public class RPCLocalInstanceManager {

    static {//添加监听, 服务停止时清空instance map并释放单例
        ServletContext.addServletContextListener(new ServletContextAdapter() {
			@Override
			public void onServletStop() {
				// The cache is cleared only if a manager exists. Nulling the field afterwards
				// makes the next getInstance call build a new, empty one.
				if (manager != null) {
					manager.reset();
				}
                manager = null;
			}
		});
    }

    private static RPCLocalInstanceManager manager;
    private Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

    private RPCLocalInstanceManager() {
    }

    /**
     * 获取instance
     * @return
     */
    public static synchronized RPCLocalInstanceManager getInstance() {
    	// 没有就创建一个
        if (manager == null) {
            // Creation happens inside the synchronized getInstance, so concurrent first callers
            // share a single manager.
            manager = new RPCLocalInstanceManager();
        }
        return manager;
    }

    /**
     * 清空
     */
    public void reset() {
        instances.clear();
    }

    /**
     * 获取实例
     * @param name 实例名
     * @return 根据实例名判断是否有创建, 没有就生成
     */
    public Object getProviderInstance(String name) {

        // Everything from the first underscore onward is dropped, so "a.B_8080" is looked up and
        // cached as "a.B". A name without an underscore is used whole.
        int i = name.indexOf("_");
        if (i != -1) {
            name = name.substring(0, i);
        }

        if (instances.containsKey(name)) {// 包含直接返回
            return instances.get(name);
        }
        // 反射拿对象, provider
        try {
            // The class needs a declared no-argument constructor, which setAccessible lets even a
            // private one be used. Any failure returns null and caches nothing, so a later call
            // tries again.
            Constructor constructor = Class.forName(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            instances.put(name, o);
            return o;
        } catch (Throwable e) {
            return null;
        }
    }
}
