package com.fr.data.core.db.dml;

public abstract class DML {
}
