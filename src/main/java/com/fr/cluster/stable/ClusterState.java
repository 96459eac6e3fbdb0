package com.fr.cluster.stable;

/**
 * The part a server plays in a cluster.
 */
public enum ClusterState {
    /**
     * The constants' order fixes their ordinals, so inserting one in between changes them.
     */
    LEADER, MEMBER, STANDALONE;
}
