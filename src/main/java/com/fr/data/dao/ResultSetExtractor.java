package com.fr.data.dao;

public interface ResultSetExtractor {
}
