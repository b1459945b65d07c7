/*
 * Copies a header map into a TreeMap ordered case-insensitively; null input gives an empty map.
 */
package br.com.prinevo.versioncontrol.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Response headers whose names are looked up without regard to case.
 */
public class InsensitiveMap {

    /**
     * Names differing only in case collapse into one entry; the later value wins and the first
     * spelling stays.
     */
    private final Map<String, String> mMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public InsensitiveMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A status line may come under a null name; it is no header.
                if (entry.getKey() != null) {
                    mMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public Map<String, String> asMap() {
        return mMap;
    }
}
