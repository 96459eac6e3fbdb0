/*
 * Default Painter base in which JSON export yields an empty object and XML reading, XML writing
 * and tag painting do nothing. Subclasses override only the parts they need.
 */
package com.fr.base;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract class AbstractPainter implements Painter {

	private static final long serialVersionUID = 4170804766837487159L;

    public JSONObject toJSONObject(NodeVisitor nodeVisitor, Repository resource, int width, int height)
    throws JSONException {
        return JSONObject.create();
    }

    /**
     * Ignores nodeStyle and delegates, so a subclass that overrides only the four-argument form
     * covers both calls.
     */
    public JSONObject toJSONObject(NodeVisitor nodeVisitor, Repository resource, int width, int height, Style nodeStyle)
    throws JSONException {
       return toJSONObject(nodeVisitor, resource, width, height);
    }

    public void readXML(XMLableReader reader) {
    	
    }

    public void writeXML(XMLPrintWriter writer) {
    	
    }

    public void paintTag(Repository resource, int width, int height, Style nodeStyle, Tag tag) {

    }

    /**
     * Object.clone gives a shallow copy, so a subclass with mutable fields shares them with the
     * clone unless it overrides this.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
