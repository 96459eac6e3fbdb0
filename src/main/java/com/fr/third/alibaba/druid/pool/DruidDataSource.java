package com.fr.third.alibaba.druid.pool;

public class DruidDataSource extends com.alibaba.druid.pool.DruidDataSource {
}
