package com.fr.stable.fun.mark;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface API {
    int level();
}
