/*
 * The reply to updating a CASCO request, which carries only LeadHash.
 */
package ru.tinkoff.tisdk.gateway.model.payload;


public class UpdateCascoRequestPayload {
    public String LeadHash;
}
