package com.callalin.nexonanalyticssdk.feature.summary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the per-category lists of the SDK summary log.
 */
public enum NxLogSummaryInfos {
    INSTANCE;

    public static NxLogSummaryInfos getInstance() {
        return INSTANCE;
    }

    /**
     * Adds one entry {"typename", "count"} per log type and a last entry with typename "total".
     * A category with no rows is left out.
     */
    public void checkAndSetSummary(Map<String, Integer> summaryMap, Map<String, Object> summaryResult, String summaryType, int summaryCount) {
        // With an empty map no key is added, so the category is absent from summaryResult rather
        // than present with an empty list.
        if (summaryMap.isEmpty()) {
            return;
        }

        List<Map<String, Object>> entries = new ArrayList<>();
        // Type entries follow summaryMap's iteration order, and total is always the last entry.
        for (Map.Entry<String, Integer> entry : summaryMap.entrySet()) {
            Map<String, Object> typeCount = new HashMap<>();
            typeCount.put("typename", entry.getKey());
            typeCount.put("count", entry.getValue());
            entries.add(typeCount);
        }
        Map<String, Object> total = new HashMap<>();
        total.put("typename", "total");
        // Total is the count passed in, not the sum of the entries. For {"a":2,"b":3} with
        // summaryCount 5 the list is [a:2, b:3, total:5].
        total.put("count", summaryCount);
        entries.add(total);

        // Replaces any list already stored under summaryType.
        summaryResult.put(summaryType, entries);
    }
}
