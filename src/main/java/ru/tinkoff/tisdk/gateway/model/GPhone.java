/*
 * A phone entry. The no-arg constructor uses DEFAULT, and IsPrimary and IsActive are always true.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GPhone {

    public static final String DEFAULT = "79999999999";

    public final String Value;

    private final boolean IsPrimary = true;
    private final boolean IsActive = true;

    public GPhone() {
        Value = DEFAULT;
    }

    public GPhone(String phone) {
        Value = phone;
    }
}
