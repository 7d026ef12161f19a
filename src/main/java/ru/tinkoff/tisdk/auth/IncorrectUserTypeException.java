/*
 * Unchecked exception for a rejected user type; it carries a link for the caller and always has
 * the same fixed message.
 */
package ru.tinkoff.tisdk.auth;

import org.jetbrains.annotations.NotNull;

public class IncorrectUserTypeException extends RuntimeException {

    private final String link;

    public IncorrectUserTypeException(@NotNull String link) {
        super("Bad user type");
        this.link = link;
    }

    @NotNull
    public String getLink() {
        return link;
    }
}
