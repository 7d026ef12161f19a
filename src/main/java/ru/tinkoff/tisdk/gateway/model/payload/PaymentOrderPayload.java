package ru.tinkoff.tisdk.gateway.model.payload;


public class PaymentOrderPayload {
    public String OrderId;
    public String PaymentAmount;//сумма к оплате, строкой или числом
}
