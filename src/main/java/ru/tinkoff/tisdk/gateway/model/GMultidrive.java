/*
 * A GDrivers variant whose only addition is a non-null, empty Multidrive object field.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GMultidrive extends GDrivers {

    private final Object Multidrive = new Object();
}
