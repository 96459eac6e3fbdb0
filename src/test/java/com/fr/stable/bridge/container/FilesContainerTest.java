package com.fr.stable.bridge.container;

import org.junit.Test;

import static org.junit.Assert.*;

public class FilesContainerTest {

    @Test
    public void filesKeptPerKeyInOrderWithoutRepeatsUntilClosed() {
        JavaScriptFilesContainer js = new JavaScriptFilesContainer();
        js.registerJavaScriptFiles("k", new String[]{"b.js", "a.js"});
        js.registerJavaScriptFiles("k", new String[]{"a.js", "c.js", "b.js"});
        js.registerJavaScriptFiles("other", new String[]{"o.js"});
        assertArrayEquals(new String[]{"b.js", "a.js", "c.js"}, js.getJavaScriptFiles("k"));
        assertArrayEquals(new String[0], js.getJavaScriptFiles("none"));
        js.close();
        assertEquals(0, js.getJavaScriptFiles("k").length);

        StyleFileContainer css = new StyleFileContainer();
        css.registerStyleFiles("k", new String[]{"x.css", "x.css", "y.css"});
        assertArrayEquals(new String[]{"x.css", "y.css"}, css.getStyleFiles("k"));
        css.close();
        assertEquals(0, css.getStyleFiles("k").length);
    }
}
