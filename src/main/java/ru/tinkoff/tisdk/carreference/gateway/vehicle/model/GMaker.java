/*
 * Plain holder of a Name and an Id string in public fields.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

public class GMaker {
    public String Name;
    public String Id;
}
