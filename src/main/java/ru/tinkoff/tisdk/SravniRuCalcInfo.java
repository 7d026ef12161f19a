/*
 * Holds the id and hash returned by createSravniRuCalculation and formats them, together with a
 * fixed marker, into a link built from a URL template in Config.
 */
package ru.tinkoff.tisdk;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.gateway.Config;
import ru.tinkoff.tisdk.utils.Preconditions;

public class SravniRuCalcInfo {

    private static final String MARKER = "1518";

    private final String id;
    private final String hash;

    public SravniRuCalcInfo(@NotNull String id, @NotNull String hash) {
        this.id = Preconditions.checkNotNull(id);
        this.hash = Preconditions.checkNotNull(hash);
    }

    @NotNull
    public String getLink() {
        // String.format receives id, hash and marker in that order, so the template's placeholders
        // must consume them in that order.
        return String.format(Config.getSravniUrl(), id, hash, MARKER);
    }

    @NotNull
    public static String getDefaultLink() {
        return String.format(Config.getSravniUrlDefault(), MARKER);
    }
}
