/*
 * Chooses at build time which index does the real work, and forwards search and searchAll to it.
 * buildIndex looks up an IndexProcessor through the registered ExtraClassManager. If one is found,
 * it asks that processor for an index over the model wrapped in an ObjectHolder; otherwise it uses
 * a BinarySearchIndex. The chosen index gets this index's comparator and is built at once. If that
 * build throws IndexException, the message is logged and an OriginalIndex is built in its place.
 */
package com.fr.data.index;

import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexAbstract;
import com.fr.general.data.index.IndexException;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.IndexProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;

/**
 * 根据插件情况决定。
 *
 * Processor存在的话，调用Processor里面传回来的IndexAbstract：createIndex(objectHolder, column).get(IndexAbstract.class);
 * 不存在时直接使用默认的BinarySearchIndex。
 * 建立失败时退回到OriginalIndex。
 */
public class IntelligentIndex extends AbstractIndex {
    /**
     * Null until buildIndex runs, so search and searchAll depend on the build that getRow and
     * getAllRow trigger first.
     */
    private IndexAbstract proxyIndex;

    public IntelligentIndex() {
        super();
    }

    public IntelligentIndex(DataModel model, int column) {
        super(model, column);
    }

    @Override
    public int search(Object key) {
        return proxyIndex.search(key);
    }

    @Override
    public int[] searchAll(Object key) {
        return proxyIndex.searchAll(key);
    }

    @Override
    public void buildIndex() throws IndexException {
        IndexProcessor processor = null;
        ExtraClassManagerProvider extraClassManager = StableFactory.getMarkedObject("ExtraClassManager", ExtraClassManagerProvider.class);
                if(extraClassManager != null) {
                    processor = (IndexProcessor) extraClassManager.getSingle("IndexProcessor");
                }

        proxyIndex = createIndex(processor, dataModel, column);
        // The proxy sorts and searches, so it gets the comparator set on this index.
        proxyIndex.setComparator(entryComparator);

        try {
			proxyIndex.build();
		} catch (IndexException e) {
			FRLogger.getLogger().info(e.getMessage());
			proxyIndex = new OriginalIndex(dataModel, column);
			// An IndexException from this fallback build is not caught and reaches the caller of
			// build.
			proxyIndex.build();
		}
    }
    
    private static IndexAbstract createIndex(IndexProcessor processor, DataModel model, int column) {
    	if(processor != null) {
            return processor.createIndex(new ObjectHolder(model), column).get(IndexAbstract.class);
        } else {        	
            return new BinarySearchIndex(model, column);
        }
    }
}
