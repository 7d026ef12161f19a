package ru.tinkoff.tisdk.gateway.model.payload;

import ru.tinkoff.tisdk.gateway.model.GDeal;

/**
 * Outcome of an e-OSAGO update; Deal is null unless something sets it.
 */
public class EOsagoUpdatePayload {

    public boolean IsEosagoSuccess;
    public String Code;
    public GDeal Deal;//Данные полиса
    public boolean IsRequiredDocumentsScan;//нужно ли прикладывать сканы документов
}
