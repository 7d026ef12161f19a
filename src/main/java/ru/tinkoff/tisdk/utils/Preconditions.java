package ru.tinkoff.tisdk.utils;

import org.jetbrains.annotations.NotNull;

public class Preconditions {

    /**
     * Returns the reference itself, so a field can be checked and assigned in one step.
     */
    @NotNull
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
