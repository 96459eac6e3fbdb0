/*
 * Contract for looking up an element case provider by name.
 */
package com.fr.form;

public interface FormProvider {

    FormElementCaseProvider getElementCaseByName(String name);
}
