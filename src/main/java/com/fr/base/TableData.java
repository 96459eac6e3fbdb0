package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.io.Serializable;

/**
 * A source of rows: builds its data model with a calculator that resolves its parameters.
 */
public interface TableData extends Cloneable, Serializable {

    DataModel createDataModel(Calculator calculator);

    /**
     * The parameters the calculator resolves when the model is built.
     */
    ParameterProvider[] getParameters(Calculator calculator);
}
