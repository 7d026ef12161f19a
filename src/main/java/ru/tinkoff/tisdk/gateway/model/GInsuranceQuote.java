/*
 * Wraps a fixed quote, and QuoteNumber and Result stay null until assigned.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GInsuranceQuote {

	public String QuoteNumber;
	public final GQuote Quote;
	public GDealResult Result;

	public GInsuranceQuote(final GQuote Quote) {
		this.Quote = Quote;
	}
}
