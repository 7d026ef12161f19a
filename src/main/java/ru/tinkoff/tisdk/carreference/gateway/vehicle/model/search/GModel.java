/*
 * Gson fills ModelId and Model from JSON keys of the same names.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search;

public class GModel {
    public String ModelId;
    public String Model;
}
