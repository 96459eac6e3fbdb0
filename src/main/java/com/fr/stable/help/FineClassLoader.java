/*
 * Class loader that defines classes from .class bytes it finds on its own resource path, and
 * caches by name every class it returns. loadClass checks the cache first. Names outside com.fr go
 * to parent delegation first. Names inside com.fr, and any the parent cannot find, are read by
 * loadClassData through readFully and defined by this loader. loadClass is synchronized on the
 * loader, so two threads calling it cannot define the same name twice.
 */
package com.fr.stable.help;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FineClassLoader extends ClassLoader {
	
	/**
	 * Cache of loaded classes, filled only by loadClass. Entries are never removed, so the same
	 * Class object is returned again for that name.
	 */
	private Map<String,Class> loadedClassPool = new ConcurrentHashMap<String, Class>();
	
	/**
	 * Throws ClassNotFoundException when the bytes are not found.
	 */
	@Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        // Unlike loadByFineClassLoader, this method lets failures from defineClass propagate to
        // the caller.
        byte[] b = loadClassData(name);
        if(b == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, b, 0, b.length);
    }

	@Override
	public synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class clz = null;
        if(loadedClassPool.containsKey(name)) {
			clz = loadedClassPool.get(name);
		}  else {
			// com.fr classes are always defined by this loader, others go to the parent first
			if(!name.startsWith("com.fr")) {
				try {
					// resolve is passed as false because resolution is done once further down,
					// after the class is cached.
					clz  = super.loadClass(name, false);
				} catch (ClassNotFoundException e) {
					// A miss in the parent is only printed: clz stays null, and the name is then
					// tried from this loader's resources.
					e.printStackTrace();
				}
			}
			try {
				if(clz == null) {
					clz = loadByFineClassLoader(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only classes that were found are cached, so a name that was missed is looked up
			// again on the next call.
			if(clz != null) {
				loadedClassPool.put(name, clz);
			} 
        }
        // A class found nowhere is reported as ClassNotFoundException, never returned as null.
        if(clz == null) {
            throw new ClassNotFoundException(name);
        }
        if (resolve) {
            resolveClass(clz);
        }
        return clz;
	}

	/**
	 * Turns an Exception from reading or defining the bytes into a null result, so loadClass
	 * reports the miss as ClassNotFoundException.
	 */
	private Class loadByFineClassLoader(String name) {
		Class clz = null;
		try {
			byte[] b = loadClassData(name);
			if(b != null)
				clz = defineClass(name, b, 0, b.length);
		}  catch(Exception e) {
			clz = null;
		}
		return clz;
		
	}
	
	private byte[] loadClassData(String name) {
        // For example, com.fr.x.Demo becomes /com/fr/x/Demo.class. The leading slash makes
        // getResourceAsStream resolve the path from the root instead of from this class's package.
        String path = "/" + name.replace('.', '/') + ".class";
		InputStream is = FineClassLoader.class.getResourceAsStream(path);
        if(is == null) {
            return null;
        }
        try {
            return readFully(is);
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch(IOException e) {
                //ignore
            }
        }
    }
	
	private static byte[] readFully(InputStream in) throws IOException  {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int length = 0;
        // read returns -1 at end of stream. With a nonempty buffer it does not return 0, so the
        // loop ends only at end of stream or when it throws.
        while((length = in.read(buf)) > 0) {
    	    baos.write(buf, 0, length);
        }
        return baos.toByteArray();
    }		
}
