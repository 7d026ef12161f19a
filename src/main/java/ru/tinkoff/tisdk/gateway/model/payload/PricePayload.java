/*
 * Price result holding OSAGO and KASKO premiums, KBM, a result code and a lead id.
 */
package ru.tinkoff.tisdk.gateway.model.payload;

public class PricePayload {
    public double OsagoPremium;
    public double KaskoPremium;
    public double KBM;
    public String ResultCode;
    public String LeadId;
}
