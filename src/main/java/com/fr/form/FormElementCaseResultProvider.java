/*
 * Marker interface with no methods, so implementing it adds nothing.
 */
package com.fr.form;

public interface FormElementCaseResultProvider {
}
