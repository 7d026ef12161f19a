/*
 * Bundles the vehicle document, insurer, owner contact, drivers and insurance conditions into one
 * immutable, serializable value. The constructor passes each part through
 * Preconditions.checkNotNull and stores the value it returns, and the getters hand back those same
 * references. getStsNumber exposes the vehicle document's series number only for STS documents.
 * equals and hashCode compare all five parts in the same order.
 */
package ru.tinkoff.tisdk;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.subject.Contact;
import ru.tinkoff.tisdk.subject.Drivers;
import ru.tinkoff.tisdk.subject.Insurer;
import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class InsuranceData implements Serializable {

  @NotNull
  private final VehicleDocument vehicleDocument;

  @NotNull
  private final Insurer insurer;

  @NotNull
  private final Contact owner;

  @NotNull
  private final Drivers drivers;

  @NotNull
  private final InsuranceConditions conditions;

  public InsuranceData (
      @NotNull VehicleDocument vehicleDocument,
      @NotNull Insurer insurer,
      @NotNull Contact owner,
      @NotNull Drivers drivers,
      @NotNull InsuranceConditions conditions) {
    // Fields are assigned from the check results, because equals and hashCode later call methods
    // on every field without null tests of their own.
    this.vehicleDocument = Preconditions.checkNotNull(vehicleDocument);
    this.insurer = Preconditions.checkNotNull(insurer);
    this.owner = Preconditions.checkNotNull(owner);
    this.drivers = Preconditions.checkNotNull(drivers);
    this.conditions = Preconditions.checkNotNull(conditions);
  }

  @NotNull
  public VehicleDocument getVehicleDocument() {
    return vehicleDocument;
  }

  @NotNull
  public Insurer getInsurer() {
    return insurer;
  }

  @NotNull
  public Contact getOwner() {
    return owner;
  }

  @NotNull
  public Drivers getDrivers() {
    return drivers;
  }

  @NotNull
  public InsuranceConditions getConditions() {
    return conditions;
  }

  @Nullable
  public String getStsNumber() {
    // Every other document type yields null, so callers must handle null even though the document
    // field itself is annotated non-null.
    if (vehicleDocument.getTypeDocument() == VehicleDocument.TypeDocument.STS) {
      return vehicleDocument.getSeriesNumber();
    }
    return null;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    InsuranceData that = (InsuranceData) o;

    if (!vehicleDocument.equals(that.vehicleDocument)) return false;
    if (!insurer.equals(that.insurer)) return false;
    if (!owner.equals(that.owner)) return false;
    if (!drivers.equals(that.drivers)) return false;
    return conditions.equals(that.conditions);
  }

  @Override public int hashCode() {
    // Combines the part hashes with multiplier 31 in field order, wrapping on int overflow. If
    // every part hash were 1, the running result would be 1, 32, 993, 30784, then 954305.
    int result = vehicleDocument.hashCode();
    result = 31 * result + insurer.hashCode();
    result = 31 * result + owner.hashCode();
    result = 31 * result + drivers.hashCode();
    result = 31 * result + conditions.hashCode();
    return result;
  }
}
