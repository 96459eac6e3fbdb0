package com.fr.plugin.context.hotdeploy;

public interface RecoverableTask {
}
