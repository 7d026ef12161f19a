/*
 * Driver list for the calculation request, plus a driver-amount flag that is set by whichever
 * constructor is used.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

import org.jetbrains.annotations.NotNull;

public class SravniRuDriversInfo {

    private static final int DRIVERS_AMOUNT_LIMITED = 0;
    private static final int DRIVERS_AMOUNT_UNLIMITED = 1;

    private final int DriverAmount;
    private final SravniRuContact[] Drivers;

    /**
     * Wraps the single contact in a one-element array and stores DRIVERS_AMOUNT_UNLIMITED (1).
     */
    public SravniRuDriversInfo(@NotNull SravniRuContact singleDriver) {
        Drivers = new SravniRuContact[] {singleDriver};
        DriverAmount = DRIVERS_AMOUNT_UNLIMITED;
    }

    /**
     * Keeps the caller's array itself, not a copy, and stores DRIVERS_AMOUNT_LIMITED (0).
     */
    public SravniRuDriversInfo(@NotNull SravniRuContact[] drivers) {
        Drivers = drivers;
        DriverAmount = DRIVERS_AMOUNT_LIMITED;
    }
}
