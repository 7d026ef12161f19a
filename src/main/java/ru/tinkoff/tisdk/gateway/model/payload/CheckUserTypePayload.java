/*
 * The client-type check reply, which carries only the TempId field.
 */
package ru.tinkoff.tisdk.gateway.model.payload;


public class CheckUserTypePayload {
    public String TempId;//тип клиента
}
