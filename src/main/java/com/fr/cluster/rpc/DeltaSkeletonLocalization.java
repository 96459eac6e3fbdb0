package com.fr.cluster.rpc;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DeltaSkeletonLocalization implements SkeletonLocalization {

    public DeltaSkeletonLocalization(RPCClient client, ArrayList<String> list) {
    }

    public Object fetch(Method method, Object[] args) {
        return null;
    }

    public void subsequentProcess(Method method, Object[] args) {
    }

    public boolean isAvailable(Method method, Object[] args) {
        return false;
    }

    public DeltaSkeletonLocalization() {
    }
}
