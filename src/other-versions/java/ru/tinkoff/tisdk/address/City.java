/*
 * Describes a validated settlement address: the full address string, the region KLADR code, a city
 * or populated center name, and their KLADR codes. The constructor throws Address.AddressException
 * unless the address and region code are non-empty, at least one of city and populated center is
 * non-empty, and at least one of the two settlement codes is non-empty. The checks run in that
 * order, so the first rule that fails decides the throw. equals and hashCode cover all six fields
 * with null-safe comparisons.
 */
package ru.tinkoff.tisdk.address;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class City implements Serializable {

  @NotNull
  private final String address;

  @NotNull
  private final String regionKladr;
  @Nullable
  private final String city;
  @Nullable
  private final String populatedCenter;
  @Nullable
  private final String populatedCenterKladr;
  @Nullable
  private final String cityKladr;

  public static boolean validateAddress(@Nullable String address) {
    // StringUtils.isEmpty treats both null and "" as empty, so whitespace-only text such as " "
    // passes.
    return !StringUtils.isEmpty(address);
  }

  public City(
      @NotNull String address,
      @Nullable String city,
      @Nullable String populatedCenter,
      @Nullable String populatedCenterKladr,
      @NotNull String regionKladr,
      @Nullable String cityKladr) {

    checkAddress(address);
    this.address = address;

    checkCity(city, populatedCenter);
    this.city = city;
    this.populatedCenter = populatedCenter;

    checkKladr(regionKladr);
    this.regionKladr = regionKladr;

    // Either code may be null as long as the other is not; for example, a null cityKladr with a
    // non-empty populatedCenterKladr is accepted.
    checkKladr(cityKladr, populatedCenterKladr);
    this.cityKladr = cityKladr;
    this.populatedCenterKladr = populatedCenterKladr;
  }

  @NotNull
  public String getAddress() {
    return address;
  }

  @NotNull
  public String getRegionKladr() {
    return regionKladr;
  }

  @Nullable
  public String getCityKladr() {
    return cityKladr;
  }

  @Nullable
  public String getPopulatedCenter() {
    return populatedCenter;
  }

  @Nullable
  public String getPopulatedCenterKladr() {
    return populatedCenterKladr;
  }

  /**
   * First two characters of the region KLADR code, as in Address.
   */
  @NotNull
  public String getRegion() {
    // Validation only demands a non-empty code, so a one-character code throws
    // StringIndexOutOfBoundsException here; for example, "1234" gives "12".
    return regionKladr.substring(0, 2);
  }

  @Nullable
  public String getCity() {
    return city;
  }

  private void checkAddress(String address) {
    if (!validateAddress(address)) {
      throw new Address.AddressException();
    }
  }

  private void checkKladr(String kladr) {
      if (!validateAddress(kladr)) {
        throw new Address.AddressException();
      }
  }

  /**
   * Overload for the pair of settlement codes, failing only when both are null or empty.
   */
  private void checkKladr(String cityKladr, String settlementKladr) {
    if (!validateAddress(cityKladr) && !validateAddress(settlementKladr)) {
      throw new Address.AddressException();
    }
  }

  private void checkCity(String city, String settlement) {
    if (!validateAddress(city) && !validateAddress(settlement)) {
      throw new Address.AddressException();
    }
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    City city1 = (City) o;

    // Required fields are also compared null-safely, so equality does not depend on the
    // constructor's checks; a null value against a non-null one makes the objects unequal.
    if (address != null ? !address.equals(city1.address) : city1.address != null)
      return false;
    if (city != null ? !city.equals(city1.city) : city1.city != null)
      return false;
    if (populatedCenter != null ? !populatedCenter.equals(city1.populatedCenter) : city1.populatedCenter != null)
      return false;
    if (populatedCenterKladr != null ? !populatedCenterKladr.equals(city1.populatedCenterKladr) : city1.populatedCenterKladr != null)
      return false;
    if (regionKladr != null ? !regionKladr.equals(city1.regionKladr) : city1.regionKladr != null)
      return false;
    return cityKladr != null ? cityKladr.equals(city1.cityKladr) : city1.cityKladr == null;
  }

  @Override public int hashCode() {
    int result = address != null ? address.hashCode() : 0;
    result = 31 * result + (city != null ? city.hashCode() : 0);
    result = 31 * result + (populatedCenter != null ? populatedCenter.hashCode() : 0);
    result = 31 * result + (populatedCenterKladr != null ? populatedCenterKladr.hashCode() : 0);
    result = 31 * result + (regionKladr != null ? regionKladr.hashCode() : 0);
    result = 31 * result + (cityKladr != null ? cityKladr.hashCode() : 0);
    return result;
  }
}
