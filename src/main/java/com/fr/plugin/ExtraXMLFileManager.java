package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.plugin.proxy.PluginInstanceProxyFactory;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.Level;
import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.closeable.CloseableUtils;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the hooks extra.xml and plugins register, by tag name. An Immutable hook is single: of those
 * under one name the highest layerIndex serves. A Mutable hook is one of a set, one for each
 * mark4Provider. Each hook is wrapped in a plugin proxy, so the hooks of a closed (missing or
 * inactive) plugin drop out.
 */
public abstract class ExtraXMLFileManager extends XMLFileManager {
    /**
     * The highest API level of the hooks this code supports.
     */
    private static final int CURRENT_API_LEVEL = 1;

    /**
     * Protected so a subclass can load hook classes through another class loader.
     */
    protected ClassLoader loader = ExtraXMLFileManager.class.getClassLoader();

    /**
     * Per tag name, the single hooks with at most one per layerIndex; getSingle picks the highest
     * one that is open.
     */
    private final Map<String, List<Object>> singles = new HashMap<String, List<Object>>();
    /**
     * Per tag name, the set hooks in registration order, with at most one per mark4Provider.
     */
    private final Map<String, Set<Object>> arrays = new HashMap<String, Set<Object>>();

    /**
     * The open hook of the highest layer registered under key, or null.
     */
    public synchronized Object getSingle(String key) {
        List<Object> list = singles.get(key);
        if (list == null) {
            return null;
        }
        Object result = null;
        for (Object hook : list) {
            // A closed hook is skipped before layers are compared, so a closed higher layer falls
            // back to the next open one.
            if (!CloseableUtils.isClosed(hook) && (result == null || layerOf(hook) > layerOf(result))) {
                result = hook;
            }
        }
        return result;
    }

    /**
     * The hook registered under key, or else a new defaultClass (null if that cannot be made).
     */
    public <T> T getSingle(String key, Class<T> defaultClass) {
        // A default is made fresh on every call and is never stored, so callers must handle null
        // when it cannot be made.
        Object hook = getSingle(key);
        if (hook != null) {
            // Unchecked cast: a hook of another type fails only where the caller uses it as T.
            return (T) hook;
        }
        try {
            return defaultClass.newInstance();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The open hooks registered under key; empty when there are none.
     */
    public synchronized <T> Set<T> getArray(String key) {
        // A new set on every call, so callers may change it without touching the registry; it
        // keeps registration order.
        Set<T> result = new LinkedHashSet<T>();
        Set<Object> set = arrays.get(key);
        if (set != null) {
            for (Object hook : set) {
                if (!CloseableUtils.isClosed(hook)) {
                    result.add((T) hook);
                }
            }
        }
        return result;
    }

    /**
     * Refuses a hook written for a higher API level than currentLevel.
     */
    protected void validAPILevel(Level level, int currentLevel, String pluginName) throws Exception {
        // Example: with currentLevel 1, a hook at level 2 is refused, while levels 1 and 0 pass.
        if (level.currentAPILevel() > currentLevel) {
            throw new Exception("Plugin " + pluginName + ": " + level.getClass().getName() + " needs API level "
                    + level.currentAPILevel() + ", only " + currentLevel + " is supported.");
        }
    }

    /**
     * Creates the class named in a tag, registers it under the tag name and hands it on to
     * readSpecific; a class that cannot be loaded or is refused is logged and skipped.
     */
    protected void readStandard(String tagName, String classname, PluginSimplify simplify, XMLableReader reader) {
        try {
            // The level is checked before the hook is registered, so a refused class is never
            // served.
            Class<?> clazz = loader.loadClass(classname);
            Authorize authorize = clazz.getAnnotation(Authorize.class);
            if (authorize != null) {
                PluginLicenseManager.getInstance().registerPaid(authorize, simplify);
            }
            Object instance = clazz.newInstance();
            if (instance instanceof Level) {
                validAPILevel((Level) instance, CURRENT_API_LEVEL, simplify.getPluginName());
            }
            // Only the proxy is stored. Its isClosed follows the plugin, which is how getSingle
            // and getArray skip hooks of closed plugins.
            Object hook = new PluginInstanceProxyFactory(instance, simplify).addProxy("isClosed").getProxyObj();
            // The maps change only under this lock, the same one the synchronized getters use;
            // class loading and readSpecific stay outside it.
            synchronized (this) {
                // The raw instance decides the kind, but addToArray and layerOf cast the proxy, so
                // the proxy must expose the same interfaces.
                if (instance instanceof Mutable) {
                    addToArray(tagName, hook);
                } else {
                    addSingle(tagName, hook);
                }
            }
            if (instance instanceof Level) {
                // Given the proxy, so this cast also relies on the proxy implementing Level.
                readSpecific(tagName, (Level) hook, simplify, reader);
            }
        } catch (Throwable e) {
            FRContext.getLogger().error("Error to load:" + classname + " (" + e + ")");
        }
    }

    /**
     * A hook with the same mark4Provider as an earlier one replaces it, so a plugin read again
     * leaves its hooks once.
     */
    private void addToArray(String tagName, Object hook) {
        Set<Object> set = arrays.get(tagName);
        if (set == null) {
            set = new LinkedHashSet<Object>();
            arrays.put(tagName, set);
        }
        // Earlier hooks are removed before the add, so the new hook goes to the end of the order.
        for (Iterator<Object> it = set.iterator(); it.hasNext(); ) {
            if (ComparatorUtils.equals(((Mutable) it.next()).mark4Provider(), ((Mutable) hook).mark4Provider())) {
                it.remove();
            }
        }
        set.add(hook);
    }

    /**
     * A hook of the same layer as an earlier one replaces it; the others are kept, so a lower layer
     * serves again when the plugin of a higher one closes.
     */
    private void addSingle(String tagName, Object hook) {
        List<Object> list = singles.get(tagName);
        if (list == null) {
            list = new ArrayList<Object>();
            singles.put(tagName, list);
        }
        for (Iterator<Object> it = list.iterator(); it.hasNext(); ) {
            // layerOf gives 0 for any hook that is not Immutable, so all such hooks under one tag
            // share layer 0 and replace each other.
            if (layerOf(it.next()) == layerOf(hook)) {
                it.remove();
            }
        }
        list.add(hook);
    }

    private static int layerOf(Object hook) {
        return hook instanceof Immutable ? ((Immutable) hook).layerIndex() : 0;
    }

    protected abstract void readSpecific(String tagName, Level instance, PluginSimplify simplify, XMLableReader reader) throws Exception;
}
