/*
 * Combines creating executors for plugins with running tasks that are recovered if they throw an
 * exception.
 */
package com.fr.plugin.context.hotdeploy;

public interface HotDeployToolKit extends PluginExecutorServiceFactory{
    /**
     * 执行一个可以恢复的任务，这个任务如果出现异常（Exception）将会被恢复
     *
     * @param task 需要执行的任务
     */
    void executeRecoverable(RecoverableTask task);
}
