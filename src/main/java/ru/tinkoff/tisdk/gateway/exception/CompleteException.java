/*
 * A GatewayException subtype that passes its four strings straight to the parent constructor. It
 * also exposes five status-name constants for callers to compare against.
 */
package ru.tinkoff.tisdk.gateway.exception;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.exception.GatewayException;

public class CompleteException extends GatewayException {

    public static final String DRAFT = "Draft";
    public static final String EXPIRED = "Expired";
    public static final String CANCELED = "Canceled";
    public static final String COMPLETED = "Completed";
    public static final String UNDERWRITING = "Underwriting";

    public CompleteException(@NotNull String errorId, @NotNull String domain, @NotNull String resultCode,
                             @NotNull String message) {
        super(errorId, domain, resultCode, message);
    }
}
