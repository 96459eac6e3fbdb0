/*
 * Tests the static StableFactory registry. It covers objects and classes looked up by key and
 * expected type, and collections that grow with each registration. It also covers XML descriptions
 * handed out as copies, script, style and locale lists that keep first-seen order without repeats,
 * and weblets built from a registered class. The registry lives for the whole run, so anything one
 * test registers stays visible to later ones. Desc and Page are minimal implementations used only
 * as values to register.
 */
package com.fr.stable.bridge;

import com.fr.stable.web.Weblet;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

// keys start with the test's name: the factory is shared by every test of the run
public class StableFactoryTest {

    /**
     * The empty read and write methods are enough, because only cloning matters here; clone is
     * public so the factory can copy the registered instance.
     */
    public static class Desc implements XMLable {
        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Keeps whatever the factory passes in, so the test can check the template path and parameter
     * map.
     */
    public static class Page implements Weblet {
        String tpl;
        Map map;

        public void setTplPath(String tplPath) {
            tpl = tplPath;
        }

        public void setParameterMap(Map parameterMap) {
            map = parameterMap;
        }
    }

    @Test
    public void markedObjectsClassesAndCollections() {
        StableFactory.registerMarkedObject("sf.obj", "text");
        assertEquals("text", StableFactory.getMarkedObject("sf.obj", String.class));
        // The default 5 comes back because the stored value, a String, is not an Integer.
        assertEquals(Integer.valueOf(5), StableFactory.getMarkedObject("sf.obj", Integer.class, 5));
        // A key that was never registered gives null rather than an exception.
        assertNull(StableFactory.getMarkedObject("sf.none", String.class));

        StableFactory.registerMarkedClass("sf.cls", ArrayList.class);
        assertSame(ArrayList.class, StableFactory.getMarkedClass("sf.cls", List.class));
        // A class comes back only if it fits the expected type; ArrayList is a List but not a Map.
        assertNull(StableFactory.getMarkedClass("sf.cls", Map.class));
        assertTrue(StableFactory.getMarkedInstanceObjectFromClass("sf.cls", List.class) instanceof ArrayList);
        // an Integer argument selects the int constructor
        assertTrue(StableFactory.getMarkedInstanceObjectFromClass("sf.cls", new Object[]{3}, List.class) instanceof ArrayList);

        StableFactory.registerMarkedObjectToCollection("sf.col", "a");
        // An array argument adds each element in order, and duplicates are kept, unlike the file
        // lists below.
        StableFactory.registerMarkedObjectToCollection("sf.col", new Object[]{"b", "a", "c"});
        assertArrayEquals(new String[]{"a", "b", "a", "c"}, StableFactory.getMarkedObjectsFromCollection("sf.col", String.class));
        // An unknown collection key gives an empty array, not null.
        assertEquals(0, StableFactory.getMarkedObjectsFromCollection("sf.nocol", String.class).length);
    }

    @Test
    public void xmlDescriptionsHandedOutAsClones() {
        Desc desc = new Desc();
        StableFactory.registerXMLDescription("sf.desc", desc);
        XMLable made = StableFactory.createXmlObject("sf.desc");
        assertTrue(made instanceof Desc);
        // Each call gets a copy, so callers cannot change the registered prototype.
        assertNotSame(desc, made);
        try {
            // An unregistered description makes createXmlObject throw a RuntimeException.
            StableFactory.createXmlObject("sf.nodesc");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void jsCssAndLocaleFilesKeepOrderWithoutRepeats() {
        StableFactory.registerJavaScriptFiles("sf.js", new String[]{"a.js", "b.js"});
        // The second registration adds only c.js, because b.js is already present.
        StableFactory.registerJavaScriptFiles("sf.js", new String[]{"b.js", "c.js"});
        assertArrayEquals(new String[]{"a.js", "b.js", "c.js"}, StableFactory.getJavaScriptFiles("sf.js"));
        // Repeats within a single call are dropped too.
        StableFactory.registerStyleFiles("sf.css", new String[]{"x.css", "x.css"});
        assertArrayEquals(new String[]{"x.css"}, StableFactory.getStyleFiles("sf.css"));
        StableFactory.registerJavaScriptFiles("sf.agg", new String[]{"1.js"}, null);
        // With the three-argument form, a second registration under the same key neither replaces
        // nor extends the first, so only 1.js remains.
        StableFactory.registerJavaScriptFiles("sf.agg", new String[]{"2.js"}, null);
        assertArrayEquals(new String[]{"1.js"}, StableFactory.getJavaScriptAggregate("sf.agg").getFiles());

        // Locale files form one list without a key, shared with other registrations, so the test
        // checks counts and relative order rather than the whole array.
        StableFactory.registerLocaleFile(new String[]{"sf/one", "sf/two"});
        StableFactory.registerLocaleFile(new String[]{"sf/one"});
        List<String> locales = Arrays.asList(StableFactory.getLocaleFiles());
        assertEquals(1, Collections.frequency(locales, "sf/one"));
        assertTrue(locales.indexOf("sf/one") < locales.indexOf("sf/two"));
    }

    @Test
    public void webletsCreatedWithTemplateAndParameters() {
        StableFactory.registerWeblet("sf.page", Page.class);
        Map<String, String> params = Collections.singletonMap("a", "1");
        Page page = (Page) StableFactory.createWeblet("sf.page", "/tpl.html", params);
        assertEquals("/tpl.html", page.tpl);
        // The parameter map arrives as the same instance, not a copy.
        assertSame(params, page.map);
        // A name with no registered weblet class gives null.
        assertNull(StableFactory.createWeblet("sf.nopage", "/tpl.html"));
    }
}
