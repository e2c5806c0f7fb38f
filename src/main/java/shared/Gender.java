/*
 * parse treats anything but "female", null included, as MALE; toString gives back the wire string.
 */
package shared;

/** Order matters: the profile editor offers 男 (0) then 女 (1). */
public enum Gender {
    MALE("male"),
    FEMALE("female");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public static Gender parse(String value) {
        return FEMALE.value.equals(value) ? FEMALE : MALE;
    }

    @Override
    public String toString() {
        return value;
    }
}
