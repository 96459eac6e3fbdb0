package com.fr.web;

import com.fr.general.FRLogger;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.JavaScriptFilesContainer;
import com.fr.stable.bridge.container.StyleFileContainer;
import com.fr.stable.bridge.event.StableFactoryMessageTransponder;
import com.fr.stable.bridge.event.StableFactoryResourceType;

import java.lang.reflect.Field;

public class ResourceHelper {

    /**
     * Drops every registered JavaScript and CSS file, then has the producers (the started modules)
     * register theirs again, so plugin files that are gone are no longer served and new ones are.
     */
    public static void clearAllJsCache() {
        // StableFactory has no call that drops registered files; closing its containers empties them.
        try {
            ((JavaScriptFilesContainer) container("javaScriptFilesContainer")).close();
            ((StyleFileContainer) container("styleFileContainer")).close();
        } catch (Exception e) {
            // A failure to close is only logged; the re-injection below still runs.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        // This must come after the close, or the fresh registrations would be emptied along with
        // the old ones.
        StableFactoryMessageTransponder.getInstance().reInject(StableFactoryResourceType.TYPE_JS);
        StableFactoryMessageTransponder.getInstance().reInject(StableFactoryResourceType.TYPE_CSS);
    }

    private static Object container(String name) throws Exception {
        // getDeclaredField sees only fields declared on StableFactory itself; a missing field
        // throws NoSuchFieldException to the caller.
        Field field = StableFactory.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(StableFactory.getInstance());
    }
}
