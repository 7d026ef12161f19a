/*
 * Holds a deal's total premium as a serializable value, read back through a primitive double
 * getter.
 */
package ru.tinkoff.tisdk;

import java.io.Serializable;

public class DealResult implements Serializable {

    private Double totalPremium;

    public DealResult(Double totalPremium) {
        this.totalPremium = totalPremium;
    }

    public double getTotalPremium() {
        return totalPremium;
    }
}
