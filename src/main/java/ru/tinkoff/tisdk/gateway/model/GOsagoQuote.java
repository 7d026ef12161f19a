/*
 * Holds a quote fixed at construction, plus a settable number and deal result.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GOsagoQuote {
  public String QuoteNumber;
  public final GQuote Quote;
  public GDealResult Result;

  public GOsagoQuote (GQuote q) {
    Quote = q;
  }
}
