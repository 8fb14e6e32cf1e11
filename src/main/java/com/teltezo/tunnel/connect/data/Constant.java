/*
 * Keeps one shared instance and a fixed list of three-digit code strings stored as text.
 */
package com.teltezo.tunnel.connect.data;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Constant {
    public static final Constant INSTANCE = new Constant();
    /**
     * Ten entries, held as strings so that comparisons match the exact digits.
     */
    public static final List<String> DISABLED_MCC = CollectionsKt.listOf(new String[]{"368", "460", "461", "467", "421", "438", "432", "255", "417", "250"});

    private Constant() {
    }
}
