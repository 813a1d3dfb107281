// Stand-in for AppLog (analytics): its key-value store.
package com.bytedance.applog.store.kv;

public interface IKVStore {
    String getString(String key, String defValue);
}
