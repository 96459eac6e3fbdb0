package com.fr.data.dao;

/**
 * Ties a class of objects to the table that stores them.
 */
public class ObjectTableMapper {
}
