package com.fr.cluster.rpc;

import java.io.Serializable;

public class Parameter implements Serializable {

    public void recover() throws Exception {
    }
}
