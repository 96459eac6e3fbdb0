/*
 * Tests several general utilities one at a time. It covers Inter text lookup from locale files
 * registered with StableFactory, ComparatorUtils equality and the JSON wrapper classes. It also
 * checks the order in which GeneralContext fires environment-change listeners, and IOUtils stream
 * and folder copying. The listener test loads GeneralContext through a separate FineClassLoader.
 * The IO test works in a JUnit temporary folder.
 */
package com.fr.general;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.help.FineClassLoader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class GeneralRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void locTextFromRegisteredLocaleFilesOrKey() {
        // Once this locale path is registered, keys resolve to text such as "Base Module" for
        // baseModule.
        StableFactory.registerLocaleFile(new String[]{"com/fr/general/locale/fr"});
        assertEquals("Base Module", Inter.getLocText("baseModule"));
        // An array of keys gives each key's text, joined by spaces.
        assertEquals("Chart Style Failed", Inter.getLocText(new String[]{"Chart", "Style", "Failed"}));
        // An unknown key comes back unchanged.
        assertEquals("No-Such_Key", Inter.getLocText("No-Such_Key"));
    }

    @Test
    public void nullSafeEqualityComparesArraysByElement() {
        assertTrue(ComparatorUtils.equals(null, null));
        assertFalse(ComparatorUtils.equals(null, "a") || ComparatorUtils.equals("a", null));
        // Arrays are compared element by element, down into nested primitive arrays; a different
        // length or a different element makes them unequal.
        assertTrue(ComparatorUtils.equals(new Object[]{"a", new int[]{1, 2}}, new Object[]{"a", new int[]{1, 2}}));
        assertFalse(ComparatorUtils.equals(new String[]{"a"}, new String[]{"a", "b"}));
        assertFalse(ComparatorUtils.equals(new int[]{1}, new int[]{2}));
    }

    @Test
    public void jsonWrapsOrgJsonWithCheckedErrors() throws Exception {
        // put returns the object, so the calls chain.
        JSONObject jo = new JSONObject().put("n", 1).put("arr", new JSONArray().put(new JSONObject().put("k", "v")));
        JSONObject back = new JSONObject(jo.toString());
        assertEquals("v", ((JSONArray) back.get("arr")).getJSONObject(0).getString("k"));
        // getString on a number gives its text.
        assertEquals("1", back.getString("n"));
        JSONString raw = () -> "{\"raw\":true}";
        // A JSONString value is written as its own JSON text, not as a quoted string.
        assertEquals("{\"r\":{\"raw\":true}}", new JSONObject().put("r", raw).toString());
        try {
            // A missing key throws JSONException instead of returning null.
            back.getString("missing");
            fail();
        } catch (JSONException expected) {
        }
        try {
            new JSONObject("{oops");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void envListenersFireInOrderWithToLastOnesAfter() throws Exception {
        // a copy of GeneralContext of its own, so listeners that other tests added are not fired
        ClassLoader loader = new FineClassLoader();
        Class<?> ctx = loader.loadClass(GeneralContext.class.getName());
        Class<?> type = loader.loadClass(EnvChangedListener.class.getName());
        List<String> calls = new ArrayList<String>();
        // "last" is added first but through addEnvChangedListenerToLast, so it must still fire
        // after "first" and "second".
        for (String name : new String[]{"last", "first", "second"}) {
            // Each proxy records its name on any call; the conditional only turns the boolean from
            // add into the null the handler returns.
            Object l = Proxy.newProxyInstance(loader, new Class[]{type}, (p, m, a) -> calls.add(name) ? null : null);
            ctx.getMethod("last".equals(name) ? "addEnvChangedListenerToLast" : "addEnvChangedListener", type).invoke(null, l);
        }
        // The static method is invoked with a null target.
        ctx.getMethod("fireEnvChangedListener").invoke(null);
        assertEquals(Arrays.asList("first", "second", "last"), calls);
    }

    @Test
    public void ioCopiesStreamsAndFolders() throws Exception {
        // A character encoded as GBK bytes decodes back to the same text with the same charset.
        assertEquals("\u4e2d", IOUtils.inputStream2String(new ByteArrayInputStream("\u4e2d".getBytes("GBK")), "GBK"));
        File src = tmp.newFolder("src");
        // Writes the stream as a.txt inside src/sub, which does not exist beforehand.
        IOUtils.copy(new ByteArrayInputStream("x".getBytes()), "a.txt", new File(src, "sub"));
        // Copies the whole tree, subfolders included, creating dest/copy.
        IOUtils.copyFilesInDirByPath(src.getPath(), new File(tmp.getRoot(), "dest/copy").getPath());
        File copied = new File(tmp.getRoot(), "dest/copy/sub/a.txt");
        assertEquals("x", IOUtils.inputStream2String(new java.io.FileInputStream(copied), "UTF-8"));
        try {
            // A source folder that does not exist gives IOException.
            IOUtils.copyFilesInDirByPath(new File(tmp.getRoot(), "none").getPath(), src.getPath());
            fail();
        } catch (IOException expected) {
        }
    }
}
