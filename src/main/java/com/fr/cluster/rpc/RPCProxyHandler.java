/*
 * Handles calls on the dynamic proxies built by RPC. A method whose name is in the ignore map
 * returns its preset value, a call the optional localization can answer is served locally, and any
 * other call is sent through the RPCClient and its Result is read back. The Result copies
 * reference-parameter values back into args. If reading a non-void result fails, the call falls
 * back to a local provider from RPCLocalInstanceManager. When localization is enabled, it is
 * registered with CacheContainer under the client's class name and is notified after each remote
 * call.
 */
package com.fr.cluster.rpc;

import com.fr.cluster.rpc.exception.ParamSerializableException;
import com.fr.cluster.rpc.exception.SkeletonIsNullException;
import com.fr.general.FRLogger;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 代理处理类, 处理远程调用以及本地化的处理
 *
 */
class RPCProxyHandler implements InvocationHandler, Serializable {

    private RPCClient RPCClient;
    private Map<String,Object> ignoredMethod;
    // 处理局部化的东西
    private SkeletonLocalization skeletonLocalization;

    /**
     * true produces an empty list, which makes the private constructor build a
     * DeltaSkeletonLocalization. false produces null, which means no localization. A null Boolean
     * fails on unboxing.
     */
    public RPCProxyHandler(RPCClient client,  Map<String,Object> map, Boolean localizable) {
    	// 构造RPC代理, 处理方, 忽略的方法, 是否本地化
        this(client, map, localizable ? new ArrayList<String>() : null);
    }

    private RPCProxyHandler(RPCClient client, Map<String,Object> map,
			ArrayList<String> arrayList) {
        this.RPCClient = client;
        this.ignoredMethod = map;

        if (arrayList != null) {//此时skeletonLocalization就不应该为空
            this.skeletonLocalization = new DeltaSkeletonLocalization(client, arrayList);
            CacheContainer.getInstance().register(client.getClassName(), this.skeletonLocalization);//按类名注册到缓存容器
        } else {
            this.skeletonLocalization = null;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	// 忽略的方法直接返回预设值
        if (ignoredMethod.containsKey(method.getName())) {
            // Matching is by method name only, so every overload with that name returns the same
            // preset value and nothing is sent.
            return ignoredMethod.get(method.getName());
        }

        // 有本地化时先从本地取
        try {
            // A SkeletonIsNullException from the localization is only logged, and the call
            // continues down the remote path.
            if (isLocalizeAvailable(method, args)) {
				return skeletonLocalization.fetch(method, args);
            }
        } catch (SkeletonIsNullException e) {
			FRLogger.getLogger().info("remote object localization is vacancy,so need to provoke the remote object");
        }
        

        SocketClient socketClient = null;
        try {
            // The proxy passes null args for no-parameter methods, which selects the
            // single-argument perceive. A ParamSerializableException is logged and leaves
            // socketClient null, so the call returns null.
            if (args == null) {
                socketClient = RPCClient.perceive(method);
            } else {
                socketClient = RPCClient.perceive(method, args);
            }
        } catch (ParamSerializableException e) {
            FRLogger.getLogger().error(e.getMessage());
        }

        if (socketClient == null) {
            return null;
        }

        Object result = null;

        if (!RPCUtil.equalsTool(method.getReturnType(), void.class)) {
            Result r;
            try{
				r = (Result) RPCClient.readResult(socketClient);
			}catch (Throwable e) {
				// Any Throwable while reading is handled here. The local provider is found by the
				// client's class name, and the manager strips everything from the first
				// underscore. Without a provider, the failure is wrapped and rethrown.
				Object localInstance=RPCLocalInstanceManager.getInstance().getProviderInstance(RPCClient.getClassName());
				if(localInstance!=null){//远程读取失败时改用本地提供者实例调用
					return method.invoke(localInstance,args);
				}else {
					throw new Exception("the rpc result wrong", e);
				}
			}


            if (r != null) {
                //把有引用类型的返回去
                r.assignmentReturnParameter(args);
            }
            subsequentProcess(method, args);
            return r == null ? null : r.getReturnValue(method);
        } else {
            // For void methods a read failure propagates with no local fallback, and the call
            // always returns null.
            Result stuff = (Result) RPCClient.readResult(socketClient);
            if (stuff != null) {
                stuff.assignmentReturnParameter(args);
                subsequentProcess(method, args);
                stuff.getReturnValue(method);
            }
           return result;
        }
    }
    //调用后交给本地化对象做后续处理
    private void subsequentProcess(Method method, Object[] args) {
        if (skeletonLocalization != null) {
            skeletonLocalization.subsequentProcess(method, args);
        }
    }

    /**
     * The null check comes first, so a handler built without localization never calls isAvailable.
     */
    private boolean isLocalizeAvailable(Method method, Object[] args) throws Throwable {
        return skeletonLocalization != null && skeletonLocalization.isAvailable(method, args);
    }
}
