package com.fr.plugin.context.hotdeploy;

/**
 * A task that HotDeployToolKit.executeRecoverable runs: if doJob throws, recover undoes what it
 * left behind.
 */
public interface RecoverableTask {

    /**
     * Any exception thrown here is handed to recover.
     */
    void doJob() throws Exception;

    /**
     * Gets the exception that doJob threw.
     */
    void recover(Exception e);
}
