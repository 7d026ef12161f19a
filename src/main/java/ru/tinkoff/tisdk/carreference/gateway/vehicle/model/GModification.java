package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

/**
 * One modification: body (AutoBox), engine and gearbox (GeerBox), each with Name and Id.
 */
public class GModification {
    public GSubModification AutoBox;
    public GSubModification Engine;
    public GSubModification GeerBox;
}
