/*
 * Reflection helpers. One collects the interfaces declared along a class's superclass chain. The
 * other finds a package's classes by asking the class loader for every resource at the package
 * path, then walking directories for file URLs and scanning entries for jar URLs. Each found name
 * is loaded through GeneralUtils.classForName and added to one insertion-ordered set, and classes
 * that fail to load are logged and skipped.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassUtils {
    
    private static final int CLASS_SUFFIX_LEN =  ".class".length();

    /**
     * Collects only the interfaces each class declares directly, from the argument up to Object,
     * not the interfaces those interfaces extend. Expects a class rather than an interface, since
     * the loop ends only on reaching Object.
     */
    public static Set<Class<?>> getInterfaces(Class<?> createClass) {
        Set<Class<?>> set = new HashSet<Class<?>>();
        while(!Object.class.equals(createClass)) {
            set.addAll(Arrays.asList(createClass.getInterfaces()));
            createClass = createClass.getSuperclass();
        }

        return set;
    }

    public static Set<Class<?>> getClasses(String pkg) {
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        // Fixed to true, so subpackages are always included.
        boolean recursive = true;

        String packageName = pkg;
        String packageDirName = packageName.replace('.', '/');
        Enumeration<URL> dirs;
        try {
            // Several roots can hold the same package, for example a directory and a jar, and all
            // of them feed the same set.
            dirs = ClassUtils.class.getClassLoader().getResources(packageDirName);
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                String protocol = url.getProtocol();
                if ("file".equals(protocol)) {
                	scanFiles(classes, recursive, packageName, url);
                } else if ("jar".equals(protocol)) {
                    scanJars(classes, recursive, packageName, packageDirName, url);
                }
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(),e);
        }
        return classes;
    }
	/**
	 * Takes every jar entry under the package path and derives its package from the directory
	 * part. The simple name is what remains after that prefix, the slash and the .class suffix are
	 * cut. For example, com/a/b/C.class under com/a gives package com.a.b and class C. getClasses
	 * ignores the returned package name.
	 */
	private static String scanJars(Set<Class<?>> classes, boolean recursive,
			String packageName, String packageDirName, URL url) {
		try {
		    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
		    Enumeration<JarEntry> entries = jar.entries();
		    while (entries.hasMoreElements()) {
		        JarEntry entry = entries.nextElement();
		        String name = entry.getName();
		        if (name.charAt(0) == '/') {
		            name = name.substring(1);
		        }
		        if (name.startsWith(packageDirName + '/')) {
		            int idx = name.lastIndexOf('/');
		            if (idx != -1) {
		                packageName = name.substring(0, idx).replace('/', '.');
		            }
		            // Always true here, because recursive is fixed to true.
		            if ((idx != -1) || recursive) {
		                if (name.endsWith(".class") && !entry.isDirectory()) {
		                    String className = name.substring(packageName.length() + 1, name.length() - CLASS_SUFFIX_LEN);
		                    try {
		                    	Class<?> clazz = GeneralUtils.classForName(packageName + '.' + className);

		                        classes.add(clazz);
		                    } catch (Throwable e) {
		                        FRLogger.getLogger().error(e.getMessage());
		                    }
		                }
		            }
		        }
		    }
		} catch (IOException e) {
		    FRLogger.getLogger().error(e.getMessage(), e);
		}
		return packageName;
	}

	private static void scanFiles(Set<Class<?>> classes, boolean recursive,
			String packageName, URL url) throws UnsupportedEncodingException {
		// URL paths percent-encode characters such as spaces, so the path is decoded before File
		// looks for the directory.
		String filePath = URLDecoder.decode(url.getFile(), "UTF-8");
		findAndAddClassesInPackageByFile(packageName, filePath, recursive, classes);
	}

    /**
     * Depth-first: each subdirectory appends its own name to the package name. A missing path or a
     * non-directory adds nothing.
     */
    public static void findAndAddClassesInPackageByFile(String packageName, String packagePath, final boolean recursive, Set<Class<?>> classes) {
        File dir = new File(packagePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] dirfiles = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // With recursive false, subdirectories are filtered out and only class files in
                // this directory count.
                return (recursive && file.isDirectory()) || (file.getName().endsWith(".class"));
            }
        });
        for (File file : dirfiles) {
            if (file.isDirectory()) {
                findAndAddClassesInPackageByFile(packageName + "." + file.getName(), file.getAbsolutePath(), recursive, classes);
            } else {
                // Strips the .class suffix. For example, Foo.class in package p loads p.Foo, and
                // Foo$Bar.class loads p.Foo$Bar.
                String className = file.getName().substring(0, file.getName().length() - CLASS_SUFFIX_LEN);
                try {
                    Class<?> clazz = GeneralUtils.classForName(packageName + '.' + className);

                    classes.add(clazz);
                } catch (Throwable e) {
                	FRLogger.getLogger().error(e.getMessage());
                }
            }
        }
    }
}
