package com.fr.cluster.stable;

public enum ClusterState {
    LEADER, MEMBER;
}
