/*
 * Reads a response wrapped in InsuranceResponse with a PaymentOrderPayload and builds a
 * PaymentOrder. The order holds the order id and the payment amount as a BigDecimal.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.PaymentOrder;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.PaymentOrderPayload;

public class PaymentOrderConverter extends Converter<PaymentOrder, PaymentOrderPayload> {

    @NotNull
    @Override
    protected ServerResponse<PaymentOrderPayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the payload type at runtime so Gson builds a
        // PaymentOrderPayload.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<PaymentOrderPayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected PaymentOrder convertPayload(@NotNull ServerResponse<PaymentOrderPayload> payload) {
        PaymentOrderPayload paymentOrder = payload.getPayload();
        // A response without a payload is rejected with an IllegalStateException rather than
        // failing later on a field access.
        if (paymentOrder == null) {
            throw new IllegalStateException();
        }
        // The amount is handed to the BigDecimal constructor, which throws if it cannot represent
        // the value.
        return new PaymentOrder(paymentOrder.OrderId, new BigDecimal(paymentOrder.PaymentAmount));
    }
}
