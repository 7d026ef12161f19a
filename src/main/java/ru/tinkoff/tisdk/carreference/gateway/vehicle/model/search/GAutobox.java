/*
 * Gson fills these public fields from JSON keys of the same names.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search;

public class GAutobox {
    public String AutoboxId;
    public String Autobox;
    public int AutoboxDoors;
}
