package ru.tinkoff.tisdk.gateway.model.payload;

/**
 * Public mutable fields; nothing here checks that id or hash is set.
 */
public class SravniRuPayload {

    public String id;//Идентификатор расчета полученный от сравни ру

    public String hash;//Имя страхового расчета для установления связи лида в шлюзе

}
