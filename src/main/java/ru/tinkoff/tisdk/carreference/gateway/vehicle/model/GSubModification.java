/*
 * Holds a Name and an Id as public mutable string fields.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

public class GSubModification {
    public String Name;
    public String Id;
}
