package ru.tinkoff.tisdk.gateway.model;

/**
 * Drivers known by subject number and licence date.
 */
public class GNamedDrivers extends GDrivers {

    public final GDriver[] NamedDrivers;

    public GNamedDrivers(GDriver... drivers) {
        NamedDrivers = drivers;
    }
}
