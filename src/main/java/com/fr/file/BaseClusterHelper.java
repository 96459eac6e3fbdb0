package com.fr.file;

import com.fr.cluster.stable.ClusterState;

public class BaseClusterHelper {

    public static ClusterState getClusterState() {
        return null;
    }

    public static String getMainServiceIP() {
        return null;
    }
}
