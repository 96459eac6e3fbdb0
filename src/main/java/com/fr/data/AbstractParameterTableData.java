/*
 * Table data that carries parameter definitions. They are read from and written to XML under a
 * Parameters element, compared in equals, and deep-copied in clone. The createDataModel overloads
 * ignore the command and platform arguments and delegate to the one-argument form.
 */
package com.fr.data;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A tabledata which can have parameters.
 * Basically it extends an AbstractTableData with parameters.
 *
 *
 */
public abstract class AbstractParameterTableData extends com.fr.base.AbstractTableData {
    private static final long serialVersionUID = 7017455818551821178L;
	
    protected ParameterProvider[] parameters;

    public ParameterProvider[] getParameters(Calculator caculator) {
        // When no parameters are set, the processed result is returned but not stored, so each
        // call processes again. Once set, the array is returned as is and the calculator is
        // ignored.
        if (this.parameters == null) {
            return this.processParameters(caculator);
        }

        return this.parameters;
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters;
    }

    protected void setDefaultParameters(ParameterProvider[] parameters) {
    	this.parameters = parameters;
    }

    protected ParameterProvider[] processParameters(Calculator caculator) {
        return Calculator.processParameters(caculator, this.parameters);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Only a child node named "Parameters" is handled, and only its "Parameter" children
            // are read. An empty result leaves the existing array untouched.
            if ("Parameters".equals(reader.getTagName())){
                final List tmpParameterList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tmpParameterList.add(StableXMLUtils.readParameter(reader));
                        }
                    }
                });

                if (!tmpParameterList.isEmpty()) {
                    this.parameters = new ParameterProvider[tmpParameterList.size()];
                    tmpParameterList.toArray(this.parameters);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The current array is written as is, including a null one.
        StableXMLUtils.writeParameters(writer, this.parameters);
    }

    public boolean equals(Object o) {
        // Only the parameter arrays are compared, so two different subclasses with equal
        // parameters count as equal.
        return o instanceof AbstractParameterTableData && ComparatorUtils.equals(this.parameters, ((AbstractParameterTableData)o).parameters);
    }

    public Object clone() throws CloneNotSupportedException{
    	AbstractParameterTableData atd = (AbstractParameterTableData)super.clone();

        // super.clone would share the array, so a new array is filled with clones of each element.
        // A null element would throw here.
        if (this.parameters != null) {
            atd.parameters = new com.fr.stable.ParameterProvider[this.parameters.length];

            for (int i = 0; i < this.parameters.length; i++) {
                atd.parameters[i] = (ParameterProvider)this.parameters[i].clone();
            }
        }

        return atd;
    }
    
    public DataModel createDataModel(Calculator calculator, String cmd) {
    	// The command string is not used, and the call has the same result as
    	// createDataModel(calculator).
    	return createDataModel(calculator);
    }
    
    public DataModel createDataModel(Calculator calculator, int platFormType){
    	return createDataModel(calculator);
    }
}
