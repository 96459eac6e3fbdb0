/*
 * Checks that FineClassLoader defines com.fr classes itself and keeps each one, so a second load
 * returns the same Class. Other names go to its parent. Unknown names must throw
 * ClassNotFoundException on both paths.
 */
package com.fr.stable.help;

import com.fr.stable.StringUtils;
import org.junit.Test;

import static org.junit.Assert.*;

public class FineClassLoaderTest {

    @Test
    public void definesComFrClassesItselfAndDelegatesOthers() throws Exception {
        FineClassLoader loader = new FineClassLoader();
        Class<?> own = loader.loadClass("com.fr.stable.StringUtils");
        // The same name under another loader is a different Class, so the class is used only
        // through reflection.
        assertNotSame(StringUtils.class, own);
        assertSame(loader, own.getClassLoader());
        assertSame(own, loader.loadClass("com.fr.stable.StringUtils"));
        // A static method is invoked with a null target.
        assertEquals(Boolean.TRUE, own.getMethod("isBlank", String.class).invoke(null, " "));
        // Platform and JUnit classes resolve to the very Class objects the test already sees.
        assertSame(java.util.ArrayList.class, loader.loadClass("java.util.ArrayList"));
        assertSame(org.junit.Test.class, loader.loadClass("org.junit.Test"));
    }

    @Test
    public void missingClassesThrowClassNotFound() {
        // com.fr names are looked up here only; others reach findClass after the parent fails
        for (String name : new String[]{"com.fr.NoSuchClass", "org.NoSuchClass"}) {
            try {
                new FineClassLoader().loadClass(name);
                fail(name);
            } catch (ClassNotFoundException expected) {
            }
        }
    }
}
