package com.fr.file;

import com.fr.cluster.stable.ClusterState;
import com.fr.stable.fun.ClusterServerProcessor;

/**
 * The cluster settings of this server, read anew on every call.
 */
public class BaseClusterHelper {

    private static final ClusterServerProcessor PROCESSOR = new DefaultClusterServerProcessor();

    /**
     * The processor keeps no state of its own, so each call sees the current system properties.
     */
    public static ClusterState getClusterState() {
        return PROCESSOR.getClusterState();
    }

    public static String getMainServiceIP() {
        return PROCESSOR.getMainServiceIP();
    }
}
