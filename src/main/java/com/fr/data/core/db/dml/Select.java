package com.fr.data.core.db.dml;

public class Select extends DML {
}
