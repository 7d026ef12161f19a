/*
 * A driver entry built one of three ways. The no-arg form uses age 40 and experience 20. The
 * second takes age, experience and a note, with SubjectNumber 0. The third takes a subject number
 * and license date and leaves age, experience and note null.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GDriver {

    public static final int AGE_DEFAULT = 40;
    public static final int EXPERIENCE_DEFAULT = 20;

    /**
     * Integer rather than int, so the subject-number form can leave these null.
     */
    public final Integer Age;
    public final Integer Experience;

    public final String note;

    public final Integer SubjectNumber;
    public final String DrivingLicenseIssueDateOriginal;

    public GDriver() {
        Age = AGE_DEFAULT;
        Experience = EXPERIENCE_DEFAULT;

        SubjectNumber = null;
        DrivingLicenseIssueDateOriginal = null;
        note = null;
    }

    public GDriver(int age, int experience, String note) {
        Age = age;
        Experience = experience;

        this.note = note;

        SubjectNumber = 0;
        DrivingLicenseIssueDateOriginal = null;
    }

    public GDriver(int subjectNumber, String drivingLicenseIssueDateOriginal) {
        Age = null;
        Experience = null;

        note = null;

        SubjectNumber = subjectNumber;
        DrivingLicenseIssueDateOriginal = drivingLicenseIssueDateOriginal;
    }
}
