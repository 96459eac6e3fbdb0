package com.fr.file;

import com.fr.stable.fun.ClusterServerProcessor;

public class DefaultClusterServerProcessor implements ClusterServerProcessor {
}
