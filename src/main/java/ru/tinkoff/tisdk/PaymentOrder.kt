/*
 * A serializable pairing of an order identifier with the amount to pay.
 */
package ru.tinkoff.tisdk

import java.io.Serializable
import java.math.BigDecimal

class PaymentOrder(val orderId: String, val amount: BigDecimal) : Serializable
