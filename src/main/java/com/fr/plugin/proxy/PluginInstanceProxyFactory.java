package com.fr.plugin.proxy;

import com.fr.base.ClassUtils;
import com.fr.general.FRLogger;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.closeable.Closeable;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Generate proxy instance for plugin.
 */
public class PluginInstanceProxyFactory {
    private Object oriObj;
    private ClassLoader loader;
    /**
     * Interfaces of the original class; every proxy built here implements all of them.
     */
    private Set<Class<?>> oriInterfaces = new HashSet<Class<?>>();
    private PluginSimplify pluginSimplify;
    private Object proxyObj;

    /**
     * Create plugin instance proxy factory by an object instance.
     * @param oriObj instance need to be proxy.
     * @param pluginSimplify the plugin simplify.
     */
    public PluginInstanceProxyFactory(Object oriObj, PluginSimplify pluginSimplify) {
        this.oriObj = oriObj;
        loader = oriObj.getClass().getClassLoader();
        oriInterfaces.addAll(ClassUtils.getInterfaces(oriObj.getClass()));
        this.pluginSimplify = pluginSimplify;
    }

    /**
     * Create plugin instance proxy factory by a class.
     * @param clazz class need to be proxy.
     * @param pluginSimplify the plugin simplify.
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public PluginInstanceProxyFactory(Class<?> clazz, PluginSimplify pluginSimplify) throws IllegalAccessException, InstantiationException {
        // 先使用无参默认构造函数
        oriObj = clazz.newInstance();
        loader = clazz.getClassLoader();
        oriInterfaces.addAll(ClassUtils.getInterfaces(clazz));
        this.pluginSimplify = pluginSimplify;
    }

    /**
     * 根据方法名添加默认的InvocationHandler
     * @param methodName 方法名
     * @return 当前工厂
     */
    public PluginInstanceProxyFactory addProxy(String methodName) {
        // Any other method name is ignored and returns the factory unchanged.
        if ("isClosed".equals(methodName)) {
            try {
                return addProxy(Closeable.class, new CloseableInvocationHandler());
            } catch (NoSuchMethodException e) {
                // On failure the error is only logged and the factory is returned without the
                // proxy.
                FRLogger.getLogger().error(e.getMessage());
            }
        }
        return this;
    }

    /**
     * Add proxy object.
     * @param iClazz Proxy interface
     * @param handler Invocation handler.
     * @return this
     */
    public PluginInstanceProxyFactory addProxy(Class<?> iClazz, PluginInvocationHandler handler) {
        Set<Class<?>> interfaces = new HashSet<Class<?>>();
        interfaces.add(iClazz);
        return addProxy(interfaces, handler);
    }

    /**
     * Add proxy object.
     *
     * @param interfaces interfaces the result object implements.
     * @param handler Invocation handler.
     * @return this
     */
    public PluginInstanceProxyFactory addProxy(Set<Class<?>> interfaces, PluginInvocationHandler handler) {
        return addProxy(interfaces, handler, loader);
    }

    /**
     * Add proxy object.
     *
     * @param interfaces interfaces the result object implements.
     * @param handler Invocation handler.
     * @param classLoader ClassLoader to use.
     * @return this
     */
    public PluginInstanceProxyFactory addProxy(Set<Class<?>> interfaces, PluginInvocationHandler handler, ClassLoader classLoader) {
        // Proxies stack: each new handler wraps the previous proxy, so the last proxy added is the
        // outermost and runs first.
        handler.setOri(proxyObj == null ? oriObj : proxyObj);
        handler.setPluginSimplify(pluginSimplify);
        // 增加原始接口
        Set<Class<?>> allInterfaces = new HashSet<Class<?>>(oriInterfaces);
        // 增加新的接口
        allInterfaces.addAll(interfaces);
        // 额外接口
        allInterfaces.add(PluginProxy.class);
        // Every interface must be visible from classLoader, otherwise Proxy throws
        // IllegalArgumentException.
        proxyObj = Proxy.newProxyInstance(classLoader, allInterfaces.toArray(new Class[allInterfaces.size()]), handler);
        return this;
    }

    /**
     * @return proxy object.
     */
    public Object getProxyObj() {
        // Without any addProxy call, the original object is returned unwrapped.
        if (proxyObj == null) {
            return oriObj;
        }
        return proxyObj;
    }
}
