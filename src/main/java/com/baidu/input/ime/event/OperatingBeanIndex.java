/*
 * Maps keywords to type-2 operating beans so that findBean can look up typed text directly. The
 * index is built lazily from OperatingBeanStore. It is rebuilt, and the bitmap cache cleared,
 * whenever the store reports a change through the listener this singleton registers. A lookup
 * drops a hit that has expired, or that uses mode 1 without a valid icon chunk, by removing the
 * bean from the store and from every keyword that points to it.
 */
package com.baidu.input.ime.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 为运营bean建立索引
 */
public class OperatingBeanIndex implements OperatingBeanListener {
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile OperatingBeanIndex instance = null;
    private static final Object lock = new Object();
    
    public static OperatingBeanIndex getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OperatingBeanIndex();
                }
            }
        }
        return instance;
    }
    
    /**
     * Becomes the store's only listener, replacing any listener that was set earlier.
     */
    private OperatingBeanIndex() {
        store.setListener(this);
    }
    
    /**
     * Field initialisers run before the constructor body, so store is already set when setListener
     * is called.
     */
    private final OperatingBeanStore store = OperatingBeanStore.getInstance();
    
    /**
     * Null until the first lookup or store change, and guarded by the same lock as the singleton.
     */
    private static Map<String, OperatingBean> beansByKeyword = null;
    
    /**
     * Keywords are split on runs of | and commas, then trimmed; for example, cat|dog, fish yields
     * cat, dog and fish. When two beans share a keyword, the one later in the store's sorted list
     * wins.
     */
    private void rebuildIndex() {
        synchronized (lock) {
            if (beansByKeyword == null) {
                beansByKeyword = new HashMap<String, OperatingBean>();
            } else {
                beansByKeyword.clear();
            }
            final List<OperatingBean> beans = store.getBeansByType(2);
            if (beans == null || beans.size() == 0) {
                return;
            }
            for (final OperatingBean bean : beans) {
                final String[] keywords = bean.getKeywords().split("[|,]+");
                for (final String keyword : keywords) {
                    beansByKeyword.put(keyword.trim(), bean);
                }
            }
        }
    }
    
    /**
     * Matches the whole text exactly and case-sensitively. getTimeInfo()[2] is the end time,
     * compared with the current time in seconds.
     */
    public final OperatingBean findBean(String text) {
        if (beansByKeyword == null) {
            rebuildIndex();
        }
        OperatingBean bean = beansByKeyword.get(text);
        
        // 检查关键词命中的结果是否有效
        if (bean != null) {
            // 该关键词命中的项已过期
            if (store.isExpired(bean.getTimeInfo()[2])) {
                synchronized (lock) {
                    store.removeBean(bean.getId());
                    // Iterates over a copy of the keys so that entries can be removed during the
                    // loop.
                    final Set<String> keywords = new HashSet<String>(beansByKeyword.keySet());
                    for (final String k : keywords) {
                        if (bean.equals(beansByKeyword.get(k))) {
                            beansByKeyword.remove(k);
                        }
                    }
                    bean = null;
                }
            } else if (1 == bean.getMode()) {
                final OperatingBean.Chunk ckIcon = bean.getIconChunk();
                if (ckIcon == null || !ckIcon.isValid()) {
                    synchronized (lock) {
                        store.removeBean(bean.getId());
                        final Set<String> keywords = new HashSet<String>(beansByKeyword.keySet());
                        for (final String k : keywords) {
                            if (bean.equals(beansByKeyword.get(k))) {
                                beansByKeyword.remove(k);
                            }
                        }
                        bean = null;
                    }
                }
            }
        }
        
        return bean;
    }
    
    /**
     * Runs after updateBeans and whenever getBackground drops a bean.
     */
    @Override
    public void onDataChanged() {
        rebuildIndex();
        OperatingBeanBitmaps.clearCache();
    }
}
