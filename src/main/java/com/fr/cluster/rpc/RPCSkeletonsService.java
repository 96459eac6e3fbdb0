/*
 * Runs requests on the server side. dealWith finds the skeleton for an encoded class name,
 * registering one on first demand. It then recovers the incoming Parameter objects, invokes the
 * method, and checks that the return value or thrown target exception is serializable. Finally it
 * wraps that value with the parameters in a Result and writes it to the stream. Skeletons live in
 * a concurrent map inside BIRPCStunManager, filled either by register, which RPC.registerSkeleton
 * calls, or by auto-registration.
 */
package com.fr.cluster.rpc;

import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 桩对象管理类，负责注册的桩对象在本机的执行
 *
 */
class RPCSkeletonsService {

    BIRPCStunManager birpcStunManager = new BIRPCStunManager();
    /**
     * 调用方法并回送对象
     * @param className
     * @param methodName
     * @param out
     * @throws Exception
     */
    public void dealWith(String className, String methodName, ObjectOutputStream out, Serializable[] obj) throws Exception {
        //如果没有已经注册好的服务就按类名自动注册
        if (!birpcStunManager.exists(className)) {
            // The decoded name must be a loadable class that StableUtils.construct can
            // instantiate. A ClassNotFoundException or construction error leaves dealWith uncaught
            // and no reply is written.
            birpcStunManager.register(className, StableUtils.construct(Class.forName(RPCUtil.decodeClassName(className))));
            FRLogger.getLogger().info("auto register "+className);
        }

        //调用方法
        RPCSkeleton skeleton = birpcStunManager.getObj(className);
        String decodeClassName = RPCUtil.decodeClassName(className);
        // Parameters are recovered before invoke so the skeleton receives usable values. Those
        // same Parameter objects go into the Result.
        Parameter[] parameter = checkParameterType(obj);
        //返回结果
        Object result = null;
        
        try {
        	result = skeleton.invoke(decodeClassName, methodName, parameter);   
            // A null return skips the check and is later written as the RPC.NULLOBJECT marker.
            if(result != null){ 
            	isSerializable(result.getClass());
            }
        } catch (NotSerializableException e) {
        	throw e; //这里表示对象没法序列化, 不会返回了
        } catch (InvocationTargetException e) {
        	// An exception thrown by the invoked method becomes the result, so the caller receives
        	// it inside the Result. Other exceptions from invoke propagate out of dealWith.
        	try {
            	isSerializable(e.getTargetException().getClass());
            	result = e.getTargetException();
            } catch (NotSerializableException ex) {
            	throw ex; //这里表示对象没法序列化, 不会返回了
            }
        }
        
        Result sendResult = generateResult(result, parameter);
        
        writeObject(sendResult, out);
    }
    
    
    /**
     * Object and any class whose name lacks "com.fr" pass at once. A com.fr class that directly
     * implements Serializable passes if its superclass passes. Otherwise it passes only if it is
     * assignable to Serializable and its superclass passes. For example, com.fr.X implements
     * Serializable and extends Object, so it recurses to Object and returns true. com.fr.Y without
     * Serializable throws.
     */
    private static boolean isSerializable(Class clazz) throws NotSerializableException {
    	if(RPCUtil.equalsTool(clazz, Object.class)||!clazz.getName().contains("com.fr")){
    		
    		return true;  
    	}      
    	for (Class cls : clazz.getInterfaces()){           
    		if(RPCUtil.equalsTool(cls, Serializable.class)){    
    			return isSerializable(clazz.getSuperclass());    
    		}        
    	}  
    	if(Serializable.class.isAssignableFrom(clazz) && isSerializable(clazz.getSuperclass())){    
    		return true;   
    	} 
    	throw new NotSerializableException("Class:" + clazz.getName() + "need to be serializable"); 
    }  
    
    /**
     * 生成返回的结果对象
     * @param result
     * @param parameter
     * @return
     */
    protected Result generateResult(Object result, Parameter[] parameter) {
    	return ResultFactory.generateResult(result, parameter);
    }

    private Parameter[] checkParameterType(Serializable[] obj) {
        // The array is sized to the request. If a cast or recover fails, the error is logged and
        // that slot and all later slots stay null.
        Parameter[] p = new Parameter[obj.length];

        try {
            for (int i = 0; i < obj.length; i++) {
                ((Parameter)obj[i]).recover();
                p[i] = (Parameter) obj[i];
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }

        return p;
    }

    /**
     * 注册待远程调用的对象
     * @param className
     * @param o
     */
    public void register(String className, Object o) {
        birpcStunManager.register(className, o);
    }

    /**
     * 将某个可序列化对象写回输出流
     * @param obj
     * @param out
     */
    public static void writeObject(Serializable obj, ObjectOutputStream out) {
        // null becomes the RPC.NULLOBJECT string so the reader always gets an object. A null
        // stream returns silently, and an IOException is logged rather than thrown.
        if (obj == null) {
            obj = RPC.NULLOBJECT;
        }

        if (out == null) {
            return;
        }

        try {
            out.writeObject(obj);
            out.flush();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * RPCSkeleton管理器
     *
     */
    private class BIRPCStunManager {



		/**
         * 通过类名创建的对象的容器
         */
        private Map<String, RPCSkeleton> RPCSkeletonStuns = new ConcurrentHashMap<String, RPCSkeleton>();

        /**
         * 通过类名注册对类型实例化
         * @param className
         * @param obj
         */
        public void register(String className, Object obj) {
            // Registering a name that already exists replaces its skeleton with a new wrapper
            // around obj.
            RPCSkeleton skeleton = new RPCSkeleton(obj);
            RPCSkeletonStuns.put(className, skeleton);
        }

        /**
         * 判断是否存在某个类名的实例
         * @param className
         * @return
         */
        public boolean exists(String className) {
            return RPCSkeletonStuns.containsKey(className);
        }

        /**
         * 根据类名获得实例
         * @param className
         * @return
         */
        public RPCSkeleton getObj(String className) {
            return RPCSkeletonStuns.get(className);
        }
    }
}
