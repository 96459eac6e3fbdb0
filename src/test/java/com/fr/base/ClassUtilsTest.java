/*
 * Tests ClassUtils.getClasses on a package name. It expects classes to be found both in a class
 * folder and inside a jar. A second test puts a jar holding only empty directory entries for
 * com.fr.json and a subpackage ahead of the class folder. It then checks that the folder's classes
 * of the asked package are still found.
 */
package com.fr.base;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import static org.junit.Assert.assertTrue;

public class ClassUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void getClassesFindsPackageClassesInFoldersAndJars() {
        // com.fr.json comes from the build's class folder
        Set<Class<?>> json = ClassUtils.getClasses("com.fr.json");
        // Every listed class must be present, and the assertion message names the one that is
        // missing.
        for (Class<?> c : new Class[]{JSONObject.class, JSONArray.class, JSONException.class, JSONString.class}) {
            assertTrue(c.getName(), json.contains(c));
        }
        // this JUnit package comes from the JUnit jar
        Set<Class<?>> junit = ClassUtils.getClasses("org.junit.runner.notification");
        assertTrue(junit.contains(Failure.class));
        assertTrue(junit.contains(RunNotifier.class));
    }

    @Test
    public void folderAfterAJarWithASubpackageKeepsTheAskedPackage() throws Exception {
        File jar = tmp.newFile("p.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // Directory entries only and no class files, so the jar matches the package and a
        // subpackage without supplying any class.
        out.putNextEntry(new JarEntry("com/fr/json/"));
        out.putNextEntry(new JarEntry("com/fr/json/sub/"));
        out.close();
        // the jar comes before the build's class folder
        List<URL> urls = new ArrayList<URL>();
        urls.add(jar.toURI().toURL());
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // The parent is the loader above the system loader, so ClassUtils is loaded again from
        // these URLs and scans this class path, jar first.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        // Reflection is needed because the ClassUtils loaded here is a different class from the
        // one this test links against.
        Set<?> found = (Set<?>) loader.loadClass(ClassUtils.class.getName()).getMethod("getClasses", String.class).invoke(null, "com.fr.json");
        List<String> names = new ArrayList<String>();
        for (Object c : found) {
            names.add(((Class<?>) c).getName());
        }
        // Names are compared because classes from the other loader are not equal to
        // JSONObject.class.
        assertTrue(names.toString(), names.contains(JSONObject.class.getName()));
        loader.close();
    }
}
