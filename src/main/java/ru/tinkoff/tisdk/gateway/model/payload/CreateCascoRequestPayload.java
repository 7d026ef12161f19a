/*
 * The reply to creating a CASCO request, carrying the new application's id.
 */
package ru.tinkoff.tisdk.gateway.model.payload;


public class CreateCascoRequestPayload {
    public String id;//идентификатор заявки
}
