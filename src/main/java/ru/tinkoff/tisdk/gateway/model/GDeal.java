/*
 * A mutable deal record with public fields and no constructor. Every field starts at its Java
 * default (null or 0) until set, and Contacts is null explicitly.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GDeal {

    public String Id;

    public String ClientCode;

    public  String SecretCode;

    public int InsurerNumber;

    public int VehicleOwnerNumber;

    public GSummary Summary;

    public GContact[] Contacts = null;

    public GVehicle VehicleDetails;

    public GSetDetails SetDetails;
}
