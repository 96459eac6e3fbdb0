package com.fr.base;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import org.junit.Test;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

import java.util.Set;

import static org.junit.Assert.assertTrue;

public class ClassUtilsTest {

    @Test
    public void getClassesFindsPackageClassesInFoldersAndJars() {
        // com.fr.json comes from the build's class folder
        Set<Class<?>> json = ClassUtils.getClasses("com.fr.json");
        for (Class<?> c : new Class[]{JSONObject.class, JSONArray.class, JSONException.class, JSONString.class}) {
            assertTrue(c.getName(), json.contains(c));
        }
        // this JUnit package comes from the JUnit jar
        Set<Class<?>> junit = ClassUtils.getClasses("org.junit.runner.notification");
        assertTrue(junit.contains(Failure.class));
        assertTrue(junit.contains(RunNotifier.class));
    }
}
