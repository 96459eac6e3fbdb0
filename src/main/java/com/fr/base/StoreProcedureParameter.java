package com.fr.base;

public class StoreProcedureParameter {

    public StoreProcedureParameter(String name, String description, int parameterType, int type) {
    }

    public StoreProcedureParameter(String name, int parameterType, int type) {
    }

    public StoreProcedureParameter() {
    }
}
