/*
 * Plain holder of a Name and an Id, both public strings.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

public class GModel {
    public String Name;
    public String Id;
}
