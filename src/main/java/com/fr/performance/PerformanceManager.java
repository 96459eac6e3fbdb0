/*
 * Keeps process-wide static slots for the performance-monitoring collaborators (recorder manager,
 * extension manager, runtime monitor, memory estimation and info factory), which the static
 * initializer fills with their Empty implementations, so each getter returns a usable object
 * before anything is registered. Each register method simply overwrites its slot, and later calls
 * to the matching getter, reset or bindSessionInfo go to the new object. Separately, a ThreadLocal
 * carries the session bound to the current thread, and one static ReentrantLock is exposed through
 * lock, tryLock and unlock for callers that must serialize work.
 */
package com.fr.performance;

import com.fr.performance.info.EmptyInfoFactory;
import com.fr.performance.info.IPerformanceInfoFactory;
import com.fr.performance.memory.BaseMemoryEstimation;
import com.fr.performance.memory.EmptyMemoryEstimation;
import com.fr.performance.recorder.EmptyPerformanceRecorderManager;
import com.fr.performance.recorder.PerformanceRecorder;
import com.fr.performance.recorder.PerformanceRecorderManager;
import com.fr.stable.web.SessionProvider;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Counter performance manager.
 * 性能监控相关接口, 统一由PerformanceManager提供给其它各模块
 */
public class PerformanceManager {

    private static PerformanceRecorderManager performanceRecorderManager;
    private static ExtendPerformanceManager extendPerformanceManager;
    private static IRuntimeMonitor runtimeMonitor;

    private static BaseMemoryEstimation memoryEstimation;
    private static IPerformanceInfoFactory infoFactory;

    /**
     * Public and mutable, so code outside this class can also set or read the per-thread session
     * directly; the bind, release and get methods below go through the same ThreadLocal.
     */
    public static ThreadLocal<SessionProvider> sessionIDInforThreadLocal = new ThreadLocal<SessionProvider>();

    static {
        // Runs once at class load, before any static method can be called, so no slot is read
        // while still null.
        registerEmptyManager();
    }

    private static void registerEmptyManager(){
        performanceRecorderManager = EmptyPerformanceRecorderManager.getInstance();
        extendPerformanceManager = EmptyExtendPerformanceManager.getInstance();
        runtimeMonitor = EmptyRuntimeMonitor.getInstance();

        memoryEstimation = EmptyMemoryEstimation.getInstance();
        infoFactory = EmptyInfoFactory.getInstance();
    }

    /**
     * 获取内存大小估计工具
     * @return 内存大小估计工具
     */
    public static BaseMemoryEstimation getMemoryEstimation() {
        return memoryEstimation;
    }

    /**
     * 注册内存大小估计工具
     * @param estimation 内存估计工具
     */
    public static void registerMemoryEstimation(BaseMemoryEstimation estimation){
        memoryEstimation = estimation;
    }

    public static IPerformanceInfoFactory getInfoFactory() {
        return infoFactory;
    }

    public static void registerInfoFactory(IPerformanceInfoFactory infoFactory) {
        PerformanceManager.infoFactory = infoFactory;
    }

    public static IRuntimeMonitor getRuntimeMonitor() {
        return runtimeMonitor;
    }

    public static void registerRuntimeMonitor(IRuntimeMonitor runtimeMonitor) {
        PerformanceManager.runtimeMonitor = runtimeMonitor;
    }

    /**
     * 获取当前线程的性能监控工具
     * @return 返回当前线程性能监控工具
     */
    public static PerformanceRecorder getRecorder(){
        return performanceRecorderManager.getThreadPerformanceRecorder();
    }

    public static boolean isUsePerformanceRecorder(){
        // True only once a recorder manager of another type is registered; an instance of the
        // Empty type or a subclass of it still counts as not in use.
        return !(performanceRecorderManager instanceof EmptyPerformanceRecorderManager);
    }

    /**
     * 获取性能记录器管理工具
     * @return 性能监控管理器
     */
    public static PerformanceRecorderManager getRecorderManager(){
        return performanceRecorderManager;
    }

    public static void reset(){
        performanceRecorderManager.reset();
    }

    /**
     * 清除线程变量里的监控记录
     */
    public static void clearThreadLocal(){
        // Delegates to the recorder manager's reset only; the session held in
        // sessionIDInforThreadLocal is left in place.
        reset();
    }

    /**
     * 注册性能监控管理器
     * @param recorderManager 性能监控管理器
     */
    public static void registerRecorderManager(PerformanceRecorderManager recorderManager){
        performanceRecorderManager = recorderManager;
    }


    /**
     * 注册 ExtendPerformanceManager 类
     * @param extendPerformanceManager  extendPerformanceManager
     */
    public static void registerExtendPerformanceManager(ExtendPerformanceManager extendPerformanceManager) {
        PerformanceManager.extendPerformanceManager = extendPerformanceManager;
    }

    /**
     * 绑定在线sessionID 与 sessionId 对应关系
     * @param sessionProvider sessionInfo
     */
    public static void bindSessionInfo(SessionProvider sessionProvider){
        sessionIDInforThreadLocal.set(sessionProvider);
    }

    /**
     * 释放线程变量中的sessionINFO
     */
    public static void releaseSessionInfo(){
        // Stores null rather than removing the entry; getThreadSession returns null afterwards.
        sessionIDInforThreadLocal.set(null);
    }

    /**
     * 返回当前线程的sessionId
     * @return 当前线程绑定的session信息
     */
    public static SessionProvider getThreadSession() {
        return sessionIDInforThreadLocal.get();
    }

    /**
     * 绑定在线session与 sessionID对应关系
     * @param sessionID session.id
     */
    public static void bindSessionInfo(String sessionID){
        // Unlike the SessionProvider overload, this one keeps nothing in the ThreadLocal and hands
        // the id to the extension manager, which starts as the Empty implementation and changes
        // only through registerExtendPerformanceManager.
        if(extendPerformanceManager != null){
            extendPerformanceManager.bindSessionInfo(sessionID);
        }
    }

    /**
     * 加锁, 防止冲突.
     */
    private static ReentrantLock lock = new ReentrantLock();

    public static void lock(){
        // Reentrant: a thread that calls lock twice must call unlock twice before another thread
        // can acquire it.
        lock.lock();
    }

    public static boolean tryLock(long millSecond) throws InterruptedException{
        // Returns false once the timeout passes without the lock, and in that case the caller must
        // not call unlock; an interrupt while waiting raises InterruptedException.
        return lock.tryLock(millSecond, TimeUnit.MILLISECONDS);
    }

    /**
     * 解锁.
     */
    public static void unlock(){
        // Calling this from a thread that does not hold the lock throws
        // IllegalMonitorStateException.
        lock.unlock();
    }
}
