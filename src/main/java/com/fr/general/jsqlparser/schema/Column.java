package com.fr.general.jsqlparser.schema;

public class Column {
}
