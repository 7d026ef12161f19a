/*
 * Turns quick-quote data and full-quote data (vehicle document, insurer, owner, drivers, insurance
 * conditions) into the JSON body and query parameters of a gateway "simple update" request.
 * buildBodyParams first collects contacts: the insurer, then the owner unless it is the same
 * person, then named drivers, each merged into a matching contact or added as a new one. It then
 * nests these contacts, the quote dates, the driver set and the vehicle details into one
 * GSimpleUpdateModel and serializes it with Gson. Subject numbers link the parts: the owner may
 * take the insurer's number and each merged driver takes its contact's number, so these writes
 * must happen before the model reads them. buildQueryParams reuses the parent's parameters and
 * adds the rate-only flag.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.FullQuoteData;
import ru.tinkoff.tisdk.InsuranceConditions;
import ru.tinkoff.tisdk.QuickQuoteData;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.GAddress;
import ru.tinkoff.tisdk.gateway.model.GContact;
import ru.tinkoff.tisdk.gateway.model.GContactPassport;
import ru.tinkoff.tisdk.gateway.model.GDriver;
import ru.tinkoff.tisdk.gateway.model.GDrivers;
import ru.tinkoff.tisdk.gateway.model.GInsuranceQuote;
import ru.tinkoff.tisdk.gateway.model.GMultidrive;
import ru.tinkoff.tisdk.gateway.model.GNamedDrivers;
import ru.tinkoff.tisdk.gateway.model.GPassport;
import ru.tinkoff.tisdk.gateway.model.GPhone;
import ru.tinkoff.tisdk.gateway.model.GQuote;
import ru.tinkoff.tisdk.gateway.model.GSetDetails;
import ru.tinkoff.tisdk.gateway.model.GSimpleUpdateModel;
import ru.tinkoff.tisdk.gateway.model.GTechInspectionInfo;
import ru.tinkoff.tisdk.gateway.model.GVehicleDetails;
import ru.tinkoff.tisdk.gateway.model.GVehicleDocument;
import ru.tinkoff.tisdk.gateway.model.GVehicleLegalInfo;
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceDetails;
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceInfo;
import ru.tinkoff.tisdk.subject.Contact;
import ru.tinkoff.tisdk.subject.Driver;
import ru.tinkoff.tisdk.subject.Drivers;
import ru.tinkoff.tisdk.subject.Insurer;
import ru.tinkoff.tisdk.subject.Subject;
import ru.tinkoff.tisdk.utils.CommonUtils;
import ru.tinkoff.tisdk.utils.DateUtils;
import ru.tinkoff.tisdk.utils.StringUtilsKt;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

/**
 * Captures its inputs at construction and writes subject numbers and contact data back into the
 * referenced owner and driver objects while building the body.
 */
public class SimpleUpdateParamsBuilder extends ParamsBuilder {

    /**
     * Supplies the vehicle reference details, vehicle id, model year and price used in the vehicle
     * part of the body.
     */
    protected QuickQuoteData data;

    protected VehicleDocument vehicleDocument;
    protected Insurer insurer;
    protected Contact owner;
    protected Drivers drivers;
    protected InsuranceConditions conditions;
    /**
     * Query key whose value buildQueryParams always sets to the string "true".
     */
    private static final String KEY_RATE_ONLY = "rateOnly";

    /**
     * These three values may be null and are placed into the model unchanged.
     */
    private String dealId;
    private String marketingSource;
    private String marketingChannel;

    /**
     * Only references are stored here; both data objects must be non-null, since every getter on
     * them is called without a check.
     */
    public SimpleUpdateParamsBuilder(@NotNull QuickQuoteData data,
                                                       @NotNull FullQuoteData fullQuoteData,
                                                       @Nullable  String dealId,
                                                       @Nullable  String marketingSource,
                                                       @Nullable  String marketingChannel) {
        this.data = data;

        this.vehicleDocument = fullQuoteData.getVehicleDocument();
        this.insurer = fullQuoteData.getInsurer();
        this.owner = fullQuoteData.getOwner();
        this.drivers = fullQuoteData.getDrivers();
        this.conditions = fullQuoteData.getConditions();
        this.dealId = dealId;
        this.marketingSource = marketingSource;
        this.marketingChannel = marketingChannel;
    }

    @Override
    @NotNull
    public String buildBodyParams() {
        // Order of contacts: insurer at index 0, then the owner if distinct, then any drivers that
        // matched no earlier contact.
        final List<GContact> contacts = new ArrayList<GContact>();
        // Create Insurer
        contacts.add(createContact(insurer, conditions));
        // Create Owner
        if (checkSamePerson(owner, insurer)) {
            owner.setSubjectNumber(insurer.getSubjectNumber());
        } else {
            contacts.add(createContact(owner));
        }

        // Create drivers
        final GDrivers drivers;
        // In multi-driver mode no driver contacts are added and the quote carries a GMultidrive
        // instead of named drivers.
        if (this.drivers.isMultiple()) {
            drivers = new GMultidrive();
        } else {
            List<GDriver> gatewayDrivers = new ArrayList<GDriver>();
            // A null driver list yields a GNamedDrivers with an empty array.
            if (this.drivers.getDrivers() != null) {
                for (Driver driver : this.drivers.getDrivers()) {
                    // mergeDriver must run first because it may replace the driver's subject
                    // number, which createDriver then reads.
                    mergeDriver(contacts, driver);
                    gatewayDrivers.add(createDriver(driver));
                }
            }
            drivers = new GNamedDrivers(gatewayDrivers.toArray(new GDriver[gatewayDrivers.size()]));
        }

        // Insurer and owner subject numbers appear twice: as plain values at the top level and
        // converted with Integer.valueOf inside the quote.
        GSimpleUpdateModel updateModel = new GSimpleUpdateModel(
                contacts.toArray(new GContact[contacts.size()]),
                insurer.getSubjectNumber(),
                owner.getSubjectNumber(),
                new GSetDetails(
                        new GInsuranceQuote(
                                new GQuote(
                                        drivers,
                                        DateUtils.formatDate(conditions.getEffectiveDate()),
                                        DateUtils.formatDate(conditions.getExpirationDate()),
                                        Integer.valueOf(insurer.getSubjectNumber()),
                                        Integer.valueOf(owner.getSubjectNumber()),
                                        marketingSource,
                                        marketingChannel
                                )
                        )
                ),
                new GVehicleDetails(
                        new GVehicleReferenceInfo(
                                new GVehicleReferenceDetails(data.getVehicle()),
                                data.getVehicle().getDetails().getVehicleId()
                        ),
                        createLegalInfo()
                ),
                dealId
        );

        // Serializes the whole nested model in one pass; a new Gson instance is made on each call.
        return new Gson().toJson(updateModel);
    }

    @Override
    @NotNull
    public Map<String, String> buildQueryParams() throws Exception {
        // The parent's map is changed in place and returned; an existing rateOnly entry would be
        // overwritten.
        Map<String, String> params = super.buildQueryParams();
        params.put(KEY_RATE_ONLY, String.valueOf(true));
        return params;
    }

    /**
     * Matches the driver to the first contact with the same formatted birth date and first, last
     * and middle names; addresses and passports are not compared. On a match, the contact's
     * documents are rebuilt: the RF passport entry is kept, the licence entry is refilled from the
     * driver's licence, any other document type is dropped, and a licence is appended if none
     * existed. With no match, a new driver-only contact is added.
     */
    private void mergeDriver(List<GContact> contacts, @NonNull Driver driver) {
        boolean added = false;
        for (GContact contact : contacts) {
            if (!checkSamePerson(contact, driver)) {
                continue;
            }

            List<GPassport> passports = new ArrayList<GPassport>();
            boolean licenseAdded = false;
            for (GPassport passport : contact.Passports) {
                // Only the two literal document-type strings are handled; an entry with any other
                // type falls through and is left out of the rebuilt array.
                switch (passport.DocumentType) {
                    case "Водительское удостоверение РФ категории B":
                        passports.add(
                                new GPassport(
                                        "Водительское удостоверение РФ категории B",
                                        driver.getDriverLicense().getSeries(),
                                        driver.getDriverLicense().getNumber(),
                                        DateUtils.formatDate(driver.getDriverLicense().getIssueDate()),
                                        passport.DocumentId
                                )
                        );
                        licenseAdded = true;
                        break;
                    case "Паспорт гражданина РФ":
                        passports.add(passport);
                        break;
                }
            }
            if (!licenseAdded) {
                // Only this newly appended licence takes its id from the driver's licence object.
                passports.add(
                        new GPassport(
                                "Водительское удостоверение РФ категории B",
                                driver.getDriverLicense().getSeries(),
                                driver.getDriverLicense().getNumber(),
                                DateUtils.formatDate(driver.getDriverLicense().getIssueDate()),
                                driver.getDriverLicense().getId()
                        )
                );
            }

            contact.setDateOfFIDL(
                    DateUtils.formatDate(driver.getDriverLicense().getFirstYearIssueDate())
            ).setPassports(passports.toArray(new GPassport[passports.size()]));
            // The driver now shares the contact's subject number, so its GDriver entry points to
            // that contact.
            driver.setSubjectNumber(contact.SubjectNumber);
            added = true;
            // Stops at the first match; if insurer and owner differ only in addresses or passport,
            // both pass this name check, and the insurer, at index 0, gets the driver's licence.
            break;
        }
        if (!added) {
            contacts.add(createContact(driver));
        }
    }

    @NonNull
    private GContact createContact(@NonNull Insurer insurer, @NonNull InsuranceConditions conditions) {
        List<GPhone> phones = new ArrayList<GPhone>();
        if(insurer.getPhone() != null) {
            phones.add(new GPhone(insurer.getPhone().getValue(), insurer.getPhone().getType()));
        }

        return createContact(insurer).setPhones(phones.toArray(new GPhone[phones.size()]))
                .setEmail(conditions.getEmail());
    }

    @NonNull
    private GContact createContact(@NonNull Contact contact) {
        return createContact((Subject) contact)
                .setAddresses(createAddresses(contact))
                .setPassports(createPassports(contact));
    }

    @NonNull
    private GContact createContact(@NonNull Subject subject) {
        return new GContact()
                .setPublicId(subject.getId())
                .setSubjectNumber(subject.getSubjectNumber())
                .setFirstName(subject.getFirstName())
                .setLastName(subject.getLastName())
                .setMiddleName(subject.getMiddleName())
                .setGender(subject.getGender().toString())
                .setBirthDate(DateUtils.formatDate(subject.getBirthDate()));
    }

    @NonNull
    private GContact createContact(@NonNull Driver driver) {
        return createContact((Subject) driver)
                .setPhones(new GPhone[]{})
                .setAddresses(new GAddress[]{})
                .setPassports(new GPassport[]{new GPassport(
                        "Водительское удостоверение РФ категории B",
                        driver.getDriverLicense().getSeries(),
                        driver.getDriverLicense().getNumber(),
                        DateUtils.formatDate(driver.getDriverLicense().getIssueDate()),
                        driver.getDriverLicense().getId()
                )})
                .setDateOfFIDL(DateUtils.formatDate(driver.getDriverLicense().getFirstYearIssueDate()));
    }

    /**
     * Both sides compare as formatted strings, so a contact built from a subject with the same
     * birth date and names matches that subject.
     */
    private boolean checkSamePerson(GContact contact, Subject subject) {
        return StringUtilsKt.equals(contact.BirthDate, DateUtils.formatDate(subject.getBirthDate()))
                && StringUtilsKt.equals(contact.FirstName, subject.getFirstName())
                && StringUtilsKt.equals(contact.LastName, subject.getLastName())
                && StringUtilsKt.equals(contact.MiddleName, subject.getMiddleName());
    }

    /**
     * Stricter than the GContact check: it also needs equal home address, registered address and
     * passport by equals.
     */
    private boolean checkSamePerson(Contact contact, Insurer insurer) {
        if (!StringUtilsKt.equals(DateUtils.formatDate(contact.getBirthDate()), DateUtils.formatDate(insurer.getBirthDate())))
            return false;

        if (!StringUtilsKt.equals(contact.getFirstName(), insurer.getFirstName()))
            return false;

        if (!StringUtilsKt.equals(contact.getLastName(), insurer.getLastName()))
            return false;

        if (!StringUtilsKt.equals(contact.getMiddleName(), insurer.getMiddleName()))
            return false;

        if (!contact.getHomeAddress().equals(insurer.getHomeAddress()))
            return false;

        if (!contact.getRegisteredAddress().equals(insurer.getRegisteredAddress()))
            return false;

        if (!contact.getPassport().equals(insurer.getPassport()))
            return false;

        return true;
    }

    @NonNull
    private GDriver createDriver(Driver driver) {
        return new GDriver(driver.getSubjectNumber(), DateUtils.formatDate(driver.getDriverLicense().getFirstYearIssueDate()));
    }

    /**
     * The passport is always first; a licence entry follows only when the contact has a driver
     * licence.
     */
    private GPassport[] createPassports(@NonNull Contact contact) {
        List<GPassport> passports = new ArrayList<GPassport>();
        passports.add(
                new GContactPassport(
                        contact.getPassport().getSeries(),
                        contact.getPassport().getNumber(),
                        DateUtils.formatDate(contact.getPassport().getDateIssue()),
                        contact.getPassport().getId()
                )
        );
        if(contact.getDriverLicense() != null){
            passports.add(
                    new GPassport(
                            "Водительское удостоверение РФ категории B",
                            contact.getDriverLicense().getSeries(),
                            contact.getDriverLicense().getNumber(),
                            DateUtils.formatDate(contact.getDriverLicense().getIssueDate()),
                            contact.getDriverLicense().getId()
                    ));
        }

        return passports.toArray(new GPassport[passports.size()]);
    }

    @NonNull
    protected GVehicleLegalInfo createLegalInfo() {
        GVehicleLegalInfo vehicleLegalInfo = new GVehicleLegalInfo();
        vehicleLegalInfo
                .setYear(data.getVehicle().getProperties().getYear().getIntValue())
                .setVIN(vehicleDocument.getVin());
        if (conditions.getExpirationDC() != null) {
            vehicleLegalInfo.TechInspectionInfo = new GTechInspectionInfo(conditions.getNumberDC(), DateUtils.formatDate(conditions.getExpirationDC()));
        }
        return vehicleLegalInfo
                .setVehicleDocument(new GVehicleDocument[]{new GVehicleDocument(
                        vehicleDocument.getTypeDocument().toString(),
                        vehicleDocument.getSeries(),
                        vehicleDocument.getNumber(),
                        DateUtils.formatDate(vehicleDocument.getIssueDate()))
                }).setVehicleCost((int) data.getVehicle().getDetails().getPrice())
                .setVehicleUseRegion(CommonUtils.getRegionFromKladr(this.owner.getHomeAddress().getRegionKladr()))
                .setRegistrationNumber(this.vehicleDocument.getLicensePlate());
    }

    @NonNull
    protected GAddress[] createAddresses(@NonNull Contact contact) {
        GAddress[] addresses = new GAddress[2];
        GAddress regAddress = new GAddress(
                contact.getRegisteredAddress().getRegionKladr(),
                contact.getRegisteredAddress().getCity(),
                contact.getRegisteredAddress().getCityKladr(),
                contact.getRegisteredAddress().getPopulatedCenter(),
                contact.getRegisteredAddress().getPopulatedCenterKladr(),
                "Адрес регистрации",
                contact.getRegisteredAddress().getStreet(),
                contact.getRegisteredAddress().getStreetKladr(),
                contact.getRegisteredAddress().getFormattedBuilding(),
                contact.getRegisteredAddress().getFlat());

        // The source address id is copied after construction because the constructor used here
        // takes no id.
        regAddress.AddressId = contact.getRegisteredAddress().getId();
        GAddress homeAddress = new GAddress(
                contact.getHomeAddress().getRegionKladr(),
                contact.getHomeAddress().getCity(),
                contact.getHomeAddress().getCityKladr(),
                contact.getHomeAddress().getPopulatedCenter(),
                contact.getHomeAddress().getPopulatedCenterKladr(),
                "Адрес фактического проживания",
                contact.getHomeAddress().getStreet(),
                contact.getHomeAddress().getStreetKladr(),
                contact.getHomeAddress().getFormattedBuilding(),
                contact.getHomeAddress().getFlat());

        homeAddress.AddressId = contact.getHomeAddress().getId();

        addresses[0] = regAddress;
        addresses[1] = homeAddress;
        return addresses;
    }
}
