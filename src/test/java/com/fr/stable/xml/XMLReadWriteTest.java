/*
 * Tests reading XML with XMLTools: the order in which readXML is called for attributes and child
 * nodes, and round trips through writeXML. in() turns a string into UTF-8 bytes, and write()
 * captures writeXML output as a string. Each round trip reads a fresh object from what the first
 * one wrote and compares the values.
 */
package com.fr.stable.xml;

import com.fr.base.ChartPreStyleServerManager;
import com.fr.base.EmailManager;
import com.fr.plugin.PluginConfigManager;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

public class XMLReadWriteTest {

    private static InputStream in(String xml) throws Exception {
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }

    private static String write(XMLWriter w) {
        StringWriter out = new StringWriter();
        w.writeXML(XMLPrintWriter.create(new PrintWriter(out)));
        return out.toString();
    }

    @Test
    public void readerCallsAttrThenChildrenAndDescendsIntoUnreadOnes() throws Exception {
        final List<String> calls = new ArrayList<String>();
        XMLTools.readInputStreamXML(new XMLReadable() {
            public void readXML(XMLableReader r) {
                // Records an "@" for an attribute call, then the tag, then attribute x (empty if
                // absent) and n as an int (-1 if absent or not a number, as with 'z').
                calls.add((r.isAttr() ? "@" : "") + r.getTagName() + r.getAttrAsString("x", "") + r.getAttrAsInt("n", -1));
                if (r.isChildNode() && r.getTagName().equals("d")) {
                    // Reading d's value consumes it, so the reader neither descends into d nor
                    // reaches e.
                    r.getElementValue();
                }
            }
        }, in("<a x='1' n='z'><b n='2'><c/></b>text<d><e/></d></a>"));
        // Trace: the root gives only its attribute call; b and c each come first as a child node
        // and then as an attribute call once entered; the text gives no call; d stops after its
        // child-node call.
        assertEquals(Arrays.asList("@a1-1", "b2", "@b2", "c-1", "@c-1", "d-1"), calls);
    }

    @Test
    public void pluginConfigSeesNodesUnderInstalledPluginsAndRoundTrips() throws Exception {
        PluginConfigManager manager = new PluginConfigManager();
        // Entities in element text are decoded on read.
        XMLTools.readInputStreamXML(manager, in("<PluginConfigManager><installedPlugins>"
                + "<p>a&amp;b&lt;c&gt;</p><p>\"q\"</p></installedPlugins></PluginConfigManager>"));
        HashSet<String> expected = new HashSet<String>(Arrays.asList("a&b<c>", "\"q\""));
        // Compared as sets because the order of the returned names is not asserted.
        assertEquals(expected, new HashSet<String>(Arrays.asList(manager.getInstalledPluginWrapper())));

        PluginConfigManager copy = new PluginConfigManager();
        // Writing must escape &, < and > so that reading back yields the same strings.
        XMLTools.readInputStreamXML(copy, in(write(manager)));
        assertEquals(expected, new HashSet<String>(Arrays.asList(copy.getInstalledPluginWrapper())));
    }

    @Test
    public void chartPreStylesKeepXMLablesByClassName() throws Exception {
        EmailManager mail = new EmailManager();
        // Quotes, angle brackets, ampersand, newline and apostrophe test escaping on the way out
        // and back.
        mail.setUser("u \"x\" <&>\n'y'");
        mail.setPort("25");
        mail.setTemplateFrequencyLimit(7);
        ChartPreStyleServerManager styles = new ChartPreStyleServerManager();
        styles.setCurrentStyle("s&1");
        styles.putPreStyle("s&1", mail);

        ChartPreStyleServerManager copy = new ChartPreStyleServerManager();
        XMLTools.readInputStreamXML(copy, in(write(styles)));
        assertEquals("s&1", copy.getCurrentStyle());
        // The cast succeeds only if the written XML lets the reader build an EmailManager again.
        EmailManager read = (EmailManager) copy.getPreStyle("s&1");
        assertNotSame(mail, read);
        assertEquals(mail.getUser(), read.getUser());
        assertEquals("25", read.getPort());
        assertEquals(7, read.getTemplateFrequencyLimit());
    }
}
