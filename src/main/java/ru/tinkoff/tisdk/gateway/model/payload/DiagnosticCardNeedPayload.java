package ru.tinkoff.tisdk.gateway.model.payload;

/**
 * TicketDiagnosticDate is a raw string; nothing here parses or validates it.
 */
public class DiagnosticCardNeedPayload {

    public boolean Need;//нужна ли карта
    public boolean TicketExisted;//наличие актуальной карты
    public String TicketDiagnosticDate;//дата начала действия карты
    public boolean TicketDiagnosticDateField;//настоящая ли дата
}
