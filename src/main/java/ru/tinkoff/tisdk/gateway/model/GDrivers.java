package ru.tinkoff.tisdk.gateway.model;

/**
 * Drivers of a quote: named drivers, unnamed drivers or multidrive, each a subclass with its own
 * JSON key.
 */
public class GDrivers {
}
