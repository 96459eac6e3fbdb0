package com.fr.data.impl;

/**
 * Key under which the data of a table data is cached.
 */
public abstract class DataCacheKey {
}
