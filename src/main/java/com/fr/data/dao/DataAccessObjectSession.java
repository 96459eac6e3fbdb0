package com.fr.data.dao;

public class DataAccessObjectSession {
}
