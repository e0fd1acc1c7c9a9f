/*
 * A single process-wide LRU cache of up to 10 string-keyed entries. getInstance creates it lazily
 * under a class lock, and Entry wraps any value type.
 */
package com.galvavex.videoeditor.aetemplate.model;

import androidx.collection.LruCache;

public class MemoryCache {

    public static class Entry<T> {
        private T value;

        public Entry(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    private static MemoryCache instance;

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCache();
            }
        }

        return instance;
    }


    /**
     * sizeOf is not overridden, so each entry counts as 1. The 11th distinct key evicts the least
     * recently used entry, and a miss returns null.
     */
    LruCache<String, Entry> lruCache = new LruCache<>(10);

    public void put(String key, Entry entry) {
        lruCache.put(key, entry);
    }

    public Entry get(String key) {
        return lruCache.get(key);
    }
}
