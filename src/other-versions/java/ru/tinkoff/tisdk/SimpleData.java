/*
 * Holds a city, a vehicle and a partial contact as one serializable value and offers two
 * comparisons. equals compares all three parts fully, while equalsExceptDetails compares the city
 * and contact fully but uses the vehicle's own equalsExceptDetails in place of equals.
 */
package ru.tinkoff.tisdk;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.address.City;
import ru.tinkoff.tisdk.subject.PartialContact;
import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.vehicle.Vehicle;

public class SimpleData implements Serializable {
  @NotNull
  private final City city;
  @NotNull
  private final Vehicle vehicle;
  @NotNull
  private final PartialContact partialContact;

  public SimpleData(@NotNull City city, @NotNull Vehicle vehicle, @NotNull PartialContact partialContact) {
    // The return values of these checks are discarded, and the fields are assigned only after all
    // three checks have run.
    Preconditions.checkNotNull(city);
    Preconditions.checkNotNull(vehicle);
    Preconditions.checkNotNull(partialContact);

    this.city = city;
    this.vehicle = vehicle;
    this.partialContact = partialContact;
  }

  @NotNull
  public City getCity() {
    return city;
  }

  @NotNull
  public Vehicle getVehicle() {
    return vehicle;
  }

  @NotNull
  public PartialContact getPartialContact() {
    return partialContact;
  }

  /**
   * hashCode follows the stricter equals, so two objects that this method matches can still have
   * different hash codes; hashed collections should not be keyed on this comparison.
   */
  public boolean equalsExceptDetails(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SimpleData that = (SimpleData) o;

    if (!city.equals(that.city)) return false;
    if (!vehicle.equalsExceptDetails(that.vehicle)) return false;
    return partialContact.equals(that.partialContact);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SimpleData that = (SimpleData) o;

    if (!city.equals(that.city)) return false;
    if (!vehicle.equals(that.vehicle)) return false;
    return partialContact.equals(that.partialContact);
  }

  @Override public int hashCode() {
    int result = city.hashCode();
    result = 31 * result + vehicle.hashCode();
    result = 31 * result + partialContact.hashCode();
    return result;
  }

}
