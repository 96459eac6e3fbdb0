package com.fr.cluster.rpc;

import com.fr.base.ClassUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextListener;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 暴露服务对象
 */
public class RPC {

    static {
    	// Runs once when the class loads. The listener then rebuilds state on each servlet start
    	// and stops the servers on each stop.
    	initServer();//类加载时初始化一次, 不是每用一次就起一次
        final ServletContextListener adapter = new ServletContextListener() {
        	@Override
        	public void onServletStart() {
        		initServer();
        	}

        	@Override
        	public void onServletStop() {
        		release();
        	}
		};
		ServletContext.addServletContextListener(adapter);//添加server上下文的监听器
    }
    //返回值为空时写回的占位对象
    public static final String NULLOBJECT = "object_null";

    private static RPCSkeletonsService rpcSkeletonsService;
    private static Map<Integer, SocketServer> socketServers;//按端口号保存已启动的SocketServer

    private static RPCClient client;
    
    
    private static void initServer(){
    	// release() sets this field back to null, so it marks whether state exists. Calling this
    	// again while running keeps the registry and the servers already started.
    	if (socketServers != null) {
			return;			
		}
        rpcSkeletonsService = new RPCSkeletonsService();
        socketServers = new HashMap<Integer, SocketServer>();
    }

    /**
     * 注册远程调用对象
     * @param skeleton 实现了接口的对象
     * @param port 监听端口
     */
    public static void registerSkeleton(Object skeleton, int port) {
        // The key combines class and port, so the same class registered on two ports gives two
        // entries. Registering the same key again replaces the earlier object. This needs the
        // state from initServer, which is null after release until the next servlet start.
        rpcSkeletonsService.register(RPCUtil.encodeClassName(skeleton.getClass(), port), skeleton);

        //该端口尚未监听时启动监听
        if (!socketServers.containsKey(port)) {
            // Only one SocketServer is started per port. Every server shares the same skeleton
            // service, so a later registration on a port that is already listening needs no new
            // server.
            SocketServer server = new SocketServer();
            server.setPort(port);
            server.setBirpcService(rpcSkeletonsService);
            server.start();
            socketServers.put(port, server);
        }
    }

    /**
     * 注册远程调用的对象, 使用默认监听端口
     * @param skeleton
     */
    public static void registerSkeleton(Object skeleton) {
        registerSkeleton(skeleton, SocketServer.DEFAULT_PORT);
    }

    /**
     * 生成代理对象, 使用默认端口, 等同于{@link RPC#getProxy(Class, String, int)}
     * @param skeletonClass 类
     * @param host 主机地址
     * @return
     */
    public static Object getProxy(Class skeletonClass, String host) {
        // 生成代理对象, 默认端口
        return getProxy(skeletonClass, host, SocketServer.DEFAULT_PORT);
    }

    /**
     * 生成代理对象, 端口指定, 等同于{@link RPC#getProxy(Class, String, int, Map)} 第四个参数new HashMap()
     * @param skeletonClass
     * @param host
     * @param port
     * @return
     */
    public static Object getProxy(Class skeletonClass, String host, int port) {
        return getProxy(skeletonClass, host, port, new HashMap<String, Object>());
    }
    
    /**
     * 生成代理对象,端口指定, 等同于{@link RPC#getProxy(Class, Class[], String, int, Map, boolean)}<br />
     * 生成默认代理处理对象,类{@link RPCProxyHandler}和传入的借口
     * @param skeletonClass
     * @param host
     * @param port
     * @return instance of class
     */
    public static Object getProxy(Class skeletonClass, String host, int port, Map<String, Object> map) {        
        // The proxy implements every interface returned here. Methods outside those interfaces
        // cannot be called through it.
        Set<?> interfaces = ClassUtils.getInterfaces(skeletonClass);
        return getProxy(skeletonClass, interfaces.toArray(new Class[]{}), host, port, map, false);
    }

    /**
     * 生成默认代理处理对象, 端口指定, 等同于{@link RPC#getProxy(Class, Class[], String, int, Map, boolean)} 后边两个参数取new HashMap()和false
     * @param clazz 接口类型
     * @param interfaces
     * @param host ip地址
     * @param port 端口号
     * @return instance of the specificated interface
     */
    public static Object getProxy(Class clazz, Class<?>[] interfaces, String host, int port) {
        return getProxy(clazz, interfaces, host, port, new HashMap<String, Object>(), false);
    }
    
    /**
     * 生成代理对象, 使用类自身实现的接口, 可指定是否本地化
     * @param skeletonClass
     * @param host
     * @param port
     * @param localizable 是否本地化
     * @return
     */
    public static Object getProxy(Class skeletonClass, String host, int port, Boolean localizable) {
        // Unlike the Map overload, this uses only the interfaces the class declares directly, not
        // those it inherits. A null localizable throws on unboxing.
        return getProxy(skeletonClass, skeletonClass.getInterfaces(), host, port, new HashMap<String, Object>(), localizable.booleanValue());
    }

    @SuppressWarnings("unchecked")
    public static Object getProxy(Class skeletonClass,
                                  Class<?>[] interfaces,
                                  String host,
                                  int port,
                                  Map<String,Object> ignoreMethod,
                                  boolean localizable) {
        // The client key uses the same class and port encoding as registerSkeleton, so it matches
        // the entry registered on the server side. Every call builds a new client and handler.
        RPCProxyHandler proxyHandler = new RPCProxyHandler(
                new RPCClient(RPCUtil.encodeClassName(skeletonClass, port), host, port),
                ignoreMethod,
                localizable);

        // The interfaces must be visible to skeletonClass's class loader, or proxy creation fails.
        return Proxy.newProxyInstance(skeletonClass.getClassLoader(),
                interfaces,
                proxyHandler);
    }

    /**
     * 停止所有SocketServer并清空初始化时创建的对象
     */
    public static void release() {
        if (socketServers != null) {
            for (SocketServer server : socketServers.values()) {
                server.stop();
            }
        }

        // With both fields null, initServer rebuilds them on the next servlet start.
        rpcSkeletonsService = null;//置空后可由initServer重新初始化
        socketServers = null;
    }
}
