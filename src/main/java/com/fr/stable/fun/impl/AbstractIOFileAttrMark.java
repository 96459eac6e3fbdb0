/*
 * Base class for file-attribute marks. It supplies a clone through super.clone, an empty JSON
 * config, and the concrete class name as the provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractIOFileAttrMark extends AbstractProvider implements IOFileAttrMark {
    
	@Override
	public int currentAPILevel() {
		return CURRENT_LEVEL;
	}
	
	@Override
	public AbstractIOFileAttrMark clone() {
		AbstractIOFileAttrMark af = null;
		try {
			af = (AbstractIOFileAttrMark) super.clone();
		} catch (CloneNotSupportedException e) {
			// If cloning is refused, this method returns null, so callers must check the result.
			af = null;
		}
		return af;
	}

	@Override
	public JSONObject createJSONConfig() throws JSONException {
		return JSONObject.EMPTY;
	}

	@Override
	public String mark4Provider() {
		// getClass gives the runtime subclass, so each subclass gets its own mark without
		// overriding this method.
		return getClass().getName();
	}
	
}
