package com.fr.file;

import com.fr.cluster.stable.ClusterState;
import com.fr.stable.fun.ClusterServerProcessor;

/**
 * Takes the cluster settings from system properties: fr.cluster.state (LEADER or MEMBER; anything
 * else, or nothing, is stand-alone) and fr.cluster.main.ip.
 */
public class DefaultClusterServerProcessor implements ClusterServerProcessor {

    public static final String CLUSTER_STATE = "fr.cluster.state";
    public static final String MAIN_SERVICE_IP = "fr.cluster.main.ip";

    public ClusterState getClusterState() {
        // An unset property gives "", which matches no name, so the result is STANDALONE.
        String state = System.getProperty(CLUSTER_STATE, "").trim();
        for (ClusterState clusterState : ClusterState.values()) {
            // Case and surrounding spaces are ignored, so " Leader " picks LEADER.
            if (clusterState.name().equalsIgnoreCase(state)) {
                return clusterState;
            }
        }
        return ClusterState.STANDALONE;
    }

    public String getMainServiceIP() {
        // null when the property is not set.
        return System.getProperty(MAIN_SERVICE_IP);
    }
}
