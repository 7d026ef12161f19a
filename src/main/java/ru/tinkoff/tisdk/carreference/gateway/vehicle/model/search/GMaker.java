/*
 * Gson fills MarkId and Mark from JSON keys of the same names.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search;

public class GMaker {
    public String MarkId;
    public String Mark;
}
