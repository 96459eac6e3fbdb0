package com.fr.plugin;

import com.fr.base.Env;
import com.fr.plugin.dependence.PluginDependence;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.event.PluginChangeEvent;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An installed plugin, read from the plugin.xml in its folder (nodeName):
 * <pre>
 * &lt;plugin&gt;
 *   &lt;id&gt;..&lt;/id&gt; &lt;name&gt;..&lt;/name&gt; &lt;version&gt;..&lt;/version&gt;
 *   &lt;active&gt;yes|no&lt;/active&gt; &lt;hidden&gt;yes|no&lt;/hidden&gt; &lt;jartime&gt;yyyy-MM-dd&lt;/jartime&gt;
 *   &lt;dependence&gt;&lt;Item key=".." type="plugin|resource_file|service" location=".." class=".."/&gt;&lt;/dependence&gt;
 *   &lt;extra-core&gt;&lt;IndexProcessor class=".."/&gt; ...&lt;/extra-core&gt;
 * &lt;/plugin&gt;
 * </pre>
 * The children of an element whose name begins with "extra-" are the extra classes the plugin
 * adds (the same tags as in extra.xml).
 */
public class Plugin implements XMLReadable, Serializable {
    private static final String EXTRA_PREFIX = "extra-";
    private static final String JAR_TIME_FORMAT = "yyyy-MM-dd";

    private final String nodeName;
    private String id;
    private String name;
    private String version;
    /**
     * A plugin.xml without an active element leaves the plugin active; a missing hidden element
     * leaves it shown.
     */
    private boolean active = true;
    private boolean hidden = false;
    private String jarExpireTime;
    private PluginDependence dependence;
    /**
     * Distinct tag names in order of first appearance, gathered from all extra- elements together.
     */
    private List<String> extraTags = new ArrayList<String>();

    public Plugin(String nodeName) {
        this.nodeName = nodeName;
    }

    public void readXML(XMLableReader reader) {
        // Anything other than a child element is ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("id".equals(tagName)) {
            id = reader.getElementValue().trim();
        } else if ("name".equals(tagName)) {
            name = reader.getElementValue().trim();
        } else if ("version".equals(tagName)) {
            version = reader.getElementValue().trim();
        } else if ("active".equals(tagName)) {
            // "yes" and "true" count in any case and with padding; any other text, "no" included,
            // is false.
            active = isYes(reader.getElementValue());
        } else if ("hidden".equals(tagName)) {
            hidden = isYes(reader.getElementValue());
        } else if ("jartime".equals(tagName)) {
            jarExpireTime = reader.getElementValue().trim();
        } else if ("dependence".equals(tagName)) {
            // A second dependence element replaces the first instead of merging with it.
            dependence = new PluginDependence(this);
            reader.readXMLObject(dependence);
        } else if (tagName.startsWith(EXTRA_PREFIX)) {
            // the classes are registered by start; here only their tag names are noted
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && !extraTags.contains(reader.getTagName())) {
                        extraTags.add(reader.getTagName());
                    }
                }
            });
        }
    }

    private static boolean isYes(String value) {
        // value must not be null.
        value = value.trim();
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * False for a plugin its plugin.xml disables, or whose licence is not available (a plugin
     * without a licence is free).
     */
    public boolean isActive() {
        PluginLicenseManager manager = PluginLicenseManager.getInstance();
        // The plugin.xml flag is tested first, so a plugin it disables never reaches the licence
        // manager.
        return active && (manager.isFree(this) || manager.readStateByID(id));
    }

    /**
     * Only a remote environment defers reading a plugin; a local one has everything at hand.
     */
    public boolean isWaitForRead() {
        return false;
    }

    /**
     * True once the jar's expiry date (jartime) is past; a date that cannot be read counts as
     * expired, a plugin without one never expires.
     */
    public boolean checkIfJarExpired() {
        if (StringUtils.isBlank(jarExpireTime)) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(JAR_TIME_FORMAT);
            // Strict parsing: a day past the end of its month fails to parse and so counts as
            // expired, instead of rolling into the next month.
            format.setLenient(false);
            Date expire = format.parse(jarExpireTime);
            // Today is formatted and parsed back to drop the time of day. A jar expiring on day D
            // still works all of D and counts as expired from the next day.
            Date today = format.parse(format.format(new Date()));
            return today.after(expire);
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * The plain content of a plugin.xml, decrypted if it was encrypted by PluginManagerHelper.
     */
    public InputStream readEncryptXml(InputStream in) throws Exception {
        // readAll reads the stream to its end and closes it; plain content passes through
        // unchanged.
        return new ByteArrayInputStream(PluginManagerHelper.decode(PluginManagerHelper.readAll(in)));
    }

    public PluginDependence getDependence() {
        return dependence;
    }

    /**
     * Registers the plugin's extra classes with ExtraClassManager under the plugin's own
     * PluginSimplify, then tells the listeners of those classes that the plugin is there.
     */
    public void start(Env env) throws Exception {
        // A null stream means nothing is registered and no change event is fired.
        InputStream in = env.readBean("plugin.xml", StableUtils.pathJoin("plugins", nodeName));
        if (in == null) {
            return;
        }
        // The one PluginSimplify shared by every class this plugin registers.
        final PluginSimplify simplify = new PluginSimplify(id, name);
        final List<String> tags = new ArrayList<String>();
        XMLTools.readInputStreamXML(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // The same filter as readXML: only root children whose name begins with extra-
                // hold classes.
                if (reader.isChildNode() && reader.getTagName().startsWith(EXTRA_PREFIX)) {
                    reader.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader reader) {
                            // tags is handed to ExtraClassManager and then sent in the change
                            // event below.
                            ExtraClassManager.getInstance().readXML(reader, tags, simplify);
                        }
                    });
                }
            }
        }, readEncryptXml(in));
        // Fired only after every class is registered. isActive is read at this point, so the
        // current licence state goes into the event.
        PluginChangeTransponder.getInstance().fire(new PluginChangeEvent(id, isActive(), tags.toArray(new String[tags.size()])));
    }

    @Override
    public String toString() {
        // Fields that were never read show as null.
        return name + "(" + id + " " + version + ")";
    }
}
