/*
 * Carries a phone and a device id as public fields set by the constructor.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GSmsCodeModel {

    public String Phone;
    public String DeviceId;

    public GSmsCodeModel(@NotNull String phone, @NotNull String deviceId) {
        Phone = phone;
        DeviceId = deviceId;
    }
}
