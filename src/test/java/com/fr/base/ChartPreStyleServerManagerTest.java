/*
 * Tests ChartPreStyleServerManager against a temporary folder used as the local env. Each test
 * starts from a chartPreStyle.xml holding two palettes and checks the style names and the default
 * style read from it. It also checks that changes are written back and reloaded after reinit, and
 * that the map-key script getters hand out each script only once. Palette is a minimal XMLable
 * that keeps only a colors attribute, so style contents can be compared as plain strings.
 */
package com.fr.base;

import com.fr.file.DefaultClusterServerProcessor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

public class ChartPreStyleServerManagerTest {

    /**
     * Two styles in this order, warm then cold, and CPSattr names warm as current; each OnePre
     * carries Palette's class name and its colors attribute.
     */
    public static final String STYLES = "<ChartPreStyleServerManager><CPSattr currentStyle=\"warm\"/>"
            + "<OnePreStyle name=\"warm\"><OnePre class=\"" + Palette.class.getName() + "\" colors=\"red,orange\"/></OnePreStyle>"
            + "<OnePreStyle name=\"cold\"><OnePre class=\"" + Palette.class.getName() + "\" colors=\"blue\"/></OnePreStyle>"
            + "</ChartPreStyleServerManager>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The cluster-state system property is removed first so the test does not inherit one set
        // elsewhere in the JVM.
        System.clearProperty(DefaultClusterServerProcessor.CLUSTER_STATE);
        write(tmp.getRoot(), STYLES);
        // The file is written before the env is set, so the manager loaded from this env sees both
        // styles.
        FRContext.setCurrentEnv(new LocalEnv(tmp.getRoot().getPath()));
    }

    @After
    public void tearDown() {
        // Resetting the env to null keeps this temporary folder from leaking into later tests.
        FRContext.setCurrentEnv(null);
    }

    public static void write(File dir, String xml) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, "chartPreStyle.xml"));
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Collects the style names in the manager's iteration order; the list's toString gives the
     * "[a, b]" form the assertions compare.
     */
    public static List<Object> names(ChartPreStyleServerManager manager) {
        List<Object> names = new ArrayList<Object>();
        for (Iterator it = manager.names(); it.hasNext(); ) {
            names.add(it.next());
        }
        return names;
    }

    @Test
    public void stylesReadFromEnvWrittenAndReadBack() {
        ChartPreStyleServerManager manager = ChartPreStyleServerManager.getInstance();
        // The order follows the file, warm before cold.
        assertEquals("[warm, cold]", names(manager).toString());
        // No current style has been set in code yet, so the default is the one named in CPSattr,
        // warm, whose colors are red,orange.
        assertEquals("red,orange", ((Palette) manager.getDefaultPreStyle()).colors);

        manager.putPreStyle("grey", new Palette("black,white"));
        manager.setCurrentStyle("grey");
        assertEquals("black,white", ((Palette) manager.getPreStyle("grey")).colors);
        manager.writerPreChartStyle();

        // writerPreChartStyle saved to the env's file, and reinit drops the instance, so the next
        // getInstance is a new object read from that file.
        ChartPreStyleServerManager.reinit();
        ChartPreStyleServerManager again = ChartPreStyleServerManager.getInstance();
        assertNotSame(manager, again);
        // The added style comes after the two from the original file and, as the saved current
        // style, is now the default.
        assertEquals("[warm, cold, grey]", names(again).toString());
        assertEquals("black,white", ((Palette) again.getDefaultPreStyle()).colors);
        assertEquals("blue", ((Palette) again.getPreStyle("cold")).colors);
    }

    @Test
    public void mapKeysGiveTheirScriptOnceForTheirGisType() {
        ChartPreStyleServerManager manager = ChartPreStyleServerManager.getInstance();
        manager.setBaiduKey("bk1");
        manager.setGoogleKey("gk1");
        // With the gis type left as it was, the getGoogleSource getter gives an empty string while
        // getBaiduSource gives a script tag built from key bk1.
        assertEquals("", manager.getGoogleSource());
        assertTrue(manager.getBaiduSource().contains("api.map.baidu.com/api?v=2.0&ak=bk1\"></script>"));
        // A second call gives nothing, because each script is handed out only once.
        assertEquals("", manager.getBaiduSource());
        manager.setGisType(false);
        manager.setBaiduKey("bk2");
        // After setGisType(false), even a new key brings back no script from findBaiduSource,
        // while findGoogleSource gives the script for gk1 and counts as handing it out, so
        // getGoogleSource is then empty.
        assertEquals("", manager.findBaiduSource());
        assertTrue(manager.findGoogleSource().contains("js?key=gk1&sensor=false"));
        assertEquals("", manager.getGoogleSource());
    }

    @Test
    public void readFromInputStreamReplacesAndPersists() throws Exception {
        ChartPreStyleServerManager manager = ChartPreStyleServerManager.getInstance();
        // The second style has an empty name and is expected to be dropped, leaving only solo.
        String solo = "<ChartPreStyleServerManager><CPSattr currentStyle=\"solo\"/><OnePreStyle name=\"solo\">"
                + "<OnePre class=\"" + Palette.class.getName() + "\" colors=\"green\"/></OnePreStyle>"
                + "<OnePreStyle name=\"\"><OnePre class=\"" + Palette.class.getName() + "\" colors=\"x\"/></OnePreStyle>"
                + "</ChartPreStyleServerManager>";
        manager.readFromInputStream(new ByteArrayInputStream(solo.getBytes("UTF-8")));
        // Reading a stream replaces the earlier warm and cold styles instead of adding to them.
        assertEquals("[solo]", names(manager).toString());

        ChartPreStyleServerManager.reinit();
        // After reinit the file is read again and solo is the default, so readFromInputStream also
        // saved what it read.
        assertEquals("green", ((Palette) ChartPreStyleServerManager.getInstance().getDefaultPreStyle()).colors);

        // an env without the file gives no styles
        FRContext.setCurrentEnv(new LocalEnv(tmp.newFolder("empty").getPath()));
        // Setting another env also drops the instance, so getInstance reads a folder without the
        // file and holds no styles.
        assertTrue(names(ChartPreStyleServerManager.getInstance()).isEmpty());
        // readXMLFile reports false when the env has no chartPreStyle.xml.
        assertFalse(ChartPreStyleServerManager.getInstance().readXMLFile());
    }

    /**
     * Style payload for these tests: it reads colors on the attribute pass of XMLableReader and
     * writes it back as one attribute.
     */
    public static class Palette implements XMLable {
        String colors;

        public Palette() {
        }

        Palette(String colors) {
            this.colors = colors;
        }

        public void readXML(XMLableReader reader) {
            // Child elements are not consumed here, so the reader walks them with this same
            // Palette on an attribute pass, where a child without colors would set colors to null.
            if (reader.isAttr()) {
                colors = reader.getAttrAsString("colors", null);
            }
        }

        public void writeXML(XMLPrintWriter writer) {
            writer.attr("colors", colors);
        }

        /**
         * Object.clone gives a shallow copy, which is enough because the only field is an
         * immutable String.
         */
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
