package ru.tinkoff.tisdk.gateway.model;

/**
 * Drivers known by age and experience only, as in a quick quote.
 */
public class GUnnamedDrivers extends GDrivers {

    public final GDriver[] UnnamedDrivers;

    public GUnnamedDrivers(GDriver... drivers) {
        UnnamedDrivers = drivers;
    }
}
