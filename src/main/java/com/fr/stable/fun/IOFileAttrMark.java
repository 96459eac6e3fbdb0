/*
 * Describes a mutable, XML-serializable attribute attached to template and attachment files, which
 * can also export a JSON configuration and make a full copy through clone.
 */
package com.fr.stable.fun;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.xml.XMLable;

/**
 * 对文件属性作标记. 文件包括: 模板文件和附件文件.
 *
 */
public interface IOFileAttrMark extends Mutable, XMLable{
	public static final String MARK_STRING = "IOFileAttrMark";

	public static final int CURRENT_LEVEL = 1;

	public String xmlTag();

	/**
	 * 创建出来的JSON文件
	 *
	 * @return json配置文件
	 * @throws com.fr.json.JSONException
	 */
	public JSONObject createJSONConfig() throws JSONException;

	/**
	 * 完全clone
	 */
	public IOFileAttrMark clone();
}
