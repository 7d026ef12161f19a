/*
 * Four public string fields: a model and a maker, each with its id.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

public class GMakerAndModel {
    public String Model;
    public String ModelId;
    public String Maker;
    public String MakerId;
}
