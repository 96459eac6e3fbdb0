package com.fr.third.alibaba.druid.pool;

/**
 * The Druid pool under the name the program uses for it; Druid does all the work.
 */
public class DruidDataSource extends com.alibaba.druid.pool.DruidDataSource {
}
