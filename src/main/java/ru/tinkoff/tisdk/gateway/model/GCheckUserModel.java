/*
 * Immutable record of a user check: phone, effective date, vehicle year, make and model, VIN,
 * plate, STS, licence, region, KBM, duration and premium, all fixed at construction and exposed by
 * no accessor.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GCheckUserModel {
	private final String Phone;
	private final String EffectiveDate;
	private final int Year;
	private final String MarkModel;
	private final String Vin;
	private final String LicensePlate;
	private final String Sts;
	private final String License;
	private final String Region;
	private final double Kbm;
	private final int Duration;
	private final double Premium;

	/**
	 * Only sts is annotated as nullable, and year, kbm, duration and premium are primitives, so
	 * they can never be null.
	 */
	public GCheckUserModel(@NotNull final String phone, @NotNull final String effectiveDate, int year, @NotNull final String markModel, @NotNull final String vin,
						   @NotNull final String licensePlate, @Nullable final String sts, @NotNull final String license, @NotNull final String region, double kbm,
						   int duration, double premium) {
		Phone = phone;
		EffectiveDate = effectiveDate;
		Year = year;
		MarkModel = markModel;
		Vin = vin;
		LicensePlate = licensePlate;
		Sts = sts;
		License = license;
		Region = region;
		Kbm = kbm;
		Duration = duration;
		Premium = premium;
	}

}
