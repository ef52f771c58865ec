// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the reasons a user may give for hiding an ad.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public final class DislikeInfo {
    private final List<FilterWord> words = Arrays.asList(new FilterWord("1", "Not interested"), new FilterWord("2", "Seen too often"));

    public List<FilterWord> getFilterWords() {
        return words;
    }
}
