/*
 * Holds an Id, nullable boxed Price and MinPrice, a GroupId and an RsaCode.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload;

public class DetailsPayload {
    public String Id;
    public Double Price;
    public Double MinPrice;
    public String GroupId;
    public String RsaCode;
}
