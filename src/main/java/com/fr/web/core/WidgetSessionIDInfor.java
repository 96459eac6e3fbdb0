/*
 * Adds form widget support to the session. initCellElementValue takes the element case name from
 * the "ecName" request parameter, parses cellName with ColumnRow and reads that cell's value from
 * the form given by getForm, which must be a FormProvider. In this class, getElementCaseResult
 * always throws UnsupportedOperationException, putElementCaseResult does nothing, and getIOFile
 * returns null.
 */
package com.fr.web.core;

import com.fr.base.io.IOFile;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.FormProvider;
import com.fr.form.ui.Widget;
import com.fr.stable.ColumnRow;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WidgetSessionIDInfor extends SessionIDInfor {
	private static final long serialVersionUID = 1L;

	public FormElementCaseResultProvider getElementCaseResult(String elementCaseName) {
		throw new UnsupportedOperationException(elementCaseName);
	}

	public void putElementCaseResult(String elementCaseName, FormElementCaseResultProvider erc) {
	}
	
	/**
	 * 返回对象封装的IOFile
	 * @return
	 */
	public IOFile getIOFile(boolean isTpl){
		return null;
	}
	
	@Override
	public Object initCellElementValue(HttpServletRequest req, String cellName){
		String elementCaseName = WebUtils.getHTTPRequestParameter(req, "ecName");
		ColumnRow cr = ColumnRow.valueOf(cellName);
		return ((FormProvider) getForm()).getElementCaseByName(elementCaseName).getCellElementValue(cr.getColumn(), cr.getRow());
	}
	
	/**
	 * 返回表单
	 * @return
	 */
	public abstract IOFile getForm();
	
	/**
	 * 设置widget的size和样式激活
	 * 
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception 
	 */
	public abstract Widget inspectWidget(HttpServletRequest req, HttpServletResponse res) throws Exception;

}
