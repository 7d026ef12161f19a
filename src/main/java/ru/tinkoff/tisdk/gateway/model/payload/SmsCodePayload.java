package ru.tinkoff.tisdk.gateway.model.payload;


public class SmsCodePayload {
    public String AccessToken;//Токен, с которым отправляется код из SMS
}
