package ru.tinkoff.tisdk.gateway.model.payload;

/**
 * Policy and client numbers are kept as strings, so leading zeros survive.
 */
public class CompleteDealPayload {

    public String SetNumber;       //номер полиса
    public String SetClientNumber; //номер клиента
}
