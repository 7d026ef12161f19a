package ru.tinkoff.tisdk.gateway.model.payload;

// Структура данных, возвращаемая бэком в ответ на SimpleUpdate
public class SimpleUpdatePayload {
    /**
     * Gson maps JSON keys to these field names, and absent keys leave the numbers at 0 and the
     * strings null.
     */
    public double OsagoPremium;
    public double KaskoPremium;
    public double TotalPremium;
    public double KBM;
    public String ResultCode;
    public String ResultMessage;
    public String IntegrationId;
}
