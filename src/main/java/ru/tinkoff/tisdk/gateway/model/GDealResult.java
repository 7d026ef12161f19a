/*
 * The server's deal result, carrying only the total premium as a nullable Double.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GDealResult {

    public Double TotalPremium;
}
