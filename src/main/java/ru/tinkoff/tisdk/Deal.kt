/*
 * Holds a deal's id, set number and result, plus a payment order and quote number that complete()
 * adds later. Reading orderId, quoteNumber or paymentAmount before complete() or after reset()
 * throws IllegalStateException.
 */
package ru.tinkoff.tisdk

import java.io.Serializable
import java.math.BigDecimal

class Deal(id: String, val setNumber: String, val result: DealResult) : Serializable {
    var id: String? = null
        private set

    private var paymentOrder: PaymentOrder? = null
    private var _quoteNumber: String? = null

    val orderId: String
        get() {
            check(paymentOrder != null)
            return paymentOrder!!.orderId
        }

    val quoteNumber: String
        get() {
            return checkNotNull(_quoteNumber)
        }

    val paymentAmount: BigDecimal
        get() {
            check(paymentOrder != null)
            return paymentOrder!!.amount
        }

    /**
     * Completion depends only on the payment order, not on the quote number.
     */
    fun isCompleted() = paymentOrder != null


    init {
        // An empty id or set number throws IllegalArgumentException when the deal is built.
        require(id.isNotEmpty())
        require(setNumber.isNotEmpty())
        this.id = id
    }

    fun complete(paymentOrder: PaymentOrder, quoteNumber: String) {
        this.paymentOrder = paymentOrder
        _quoteNumber = quoteNumber
    }

    /**
     * Also clears id, so it reads null afterwards while setNumber and result stay; isCompleted()
     * then returns false.
     */
    fun reset() {
        id = null
        paymentOrder = null
        _quoteNumber = null
    }

    /**
     * Shows null for the order id and amount before complete() and after reset().
     */
    override fun toString(): String {
        return "Deal{" +
                "id='" + id + '\'' +
                ", setNumber='" + setNumber + '\'' +
                ", result=" + result +
                ", orderId='" + paymentOrder?.orderId + '\'' +
                ", paymentAmount=" + paymentOrder?.amount +
                '}'
    }
}
