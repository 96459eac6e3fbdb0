package com.fr.base;

import java.sql.DatabaseMetaData;

/**
 * A declared parameter of a stored procedure.
 */
public class StoreProcedureParameter {

    // the direction codes are those of DatabaseMetaData.getProcedureColumns
    public static final int IN = DatabaseMetaData.procedureColumnIn;
    public static final int INOUT = DatabaseMetaData.procedureColumnInOut;
    public static final int OUT = DatabaseMetaData.procedureColumnOut;

    private String name;
    private String description;
    /**
     * The direction: IN, OUT or INOUT.
     */
    private int parameterType;
    /**
     * The SQL type code.
     */
    private int type;

    /**
     * @param parameterType IN, OUT or INOUT
     * @param type          the java.sql.Types (or Oracle) type code
     */
    public StoreProcedureParameter(String name, String description, int parameterType, int type) {
        this.name = name;
        this.description = description;
        this.parameterType = parameterType;
        this.type = type;
    }

    /**
     * Leaves the description null.
     */
    public StoreProcedureParameter(String name, int parameterType, int type) {
        this(name, null, parameterType, type);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getParameterType() {
        return parameterType;
    }

    public int getType() {
        return type;
    }
}
