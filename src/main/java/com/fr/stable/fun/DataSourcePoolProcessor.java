package com.fr.stable.fun;

import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 处理数据源并获取数据源连接池的钩子.
 */
public interface DataSourcePoolProcessor extends Immutable {
    /**
     * 唯一标识
     */
    public static final CalculatorKey KEY = CalculatorKey.createKey(DataSourcePoolProcessor.class.getName());

    public static final String MARK_STRING = "DataSourcePoolProcessor";

    /**
     * 检测并获取连接池
     * @param dbChecker 存放连接池的容器
     * @param connectionNames 连接池名
     */
    @Deprecated
    void createDataSourcePool(ObjectHolder dbChecker, Set<String> connectionNames);

    /**
     * 获取连接池
     * @param dbChecker 存放连接池的容器
     * @param dataModel 连接池名
     * @return 返回连接池
     */
    @Deprecated
    ObjectHolder getDataModel(ObjectHolder dbChecker, String dataModel);

    /***
     * 为各项插件的获取连接提供功能.
     * @param calculator 与一次请求相对应的CalculatorProvider类
     * @param req HttpServletRequest请求
     */
    void parallelLoad(CalculatorProvider calculator, HttpServletRequest req);

    /***
     * 由parallelLoad调用，在缓存中获取connection, 池信息，driver，并且为driver赋予path。
     *
     * @param calculator 与一次请求相对应的CalculatorProvider类
     * @param dataModel 连接池名
     * @return 相应连接池的holder
     */
    ObjectHolder getLoadedDataModel(CalculatorProvider calculator, String dataModel);

    void clear();
}
