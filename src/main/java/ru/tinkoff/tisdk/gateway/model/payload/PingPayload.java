package ru.tinkoff.tisdk.gateway.model.payload;


public class PingPayload {
    public long ExpiresIn;//Оставшееся время жизни токена доступа в секундах
}
