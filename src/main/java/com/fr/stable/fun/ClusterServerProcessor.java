package com.fr.stable.fun;

import com.fr.cluster.stable.ClusterState;

/**
 * Tells the part this server plays in a cluster and where the main service runs.
 */
public interface ClusterServerProcessor {

    /**
     * The part this server plays in its cluster.
     */
    ClusterState getClusterState();

    /**
     * The address of the main service (the leader), or null when none is set.
     */
    String getMainServiceIP();
}
