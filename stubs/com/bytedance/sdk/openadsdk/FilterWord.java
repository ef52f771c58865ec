// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): one dislike reason.
package com.bytedance.sdk.openadsdk;

public final class FilterWord {
    private final String id;
    private final String name;

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
