/*
 * Gson fills GearboxId and Gearbox from JSON keys with identical names.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search;

public class GGearbox {
    public String GearboxId;
    public String Gearbox;
}
