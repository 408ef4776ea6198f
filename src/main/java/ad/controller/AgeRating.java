/*
 * Audience age levels; ageValue is the number AdRequest.hashCode mixes in, 0 for UNSPECIFIED.
 */
package ad.controller;

public enum AgeRating {
    UNSPECIFIED(0),
    ALL_AGE(1),
    AGE_13_AND_OVER(2),
    AGE_15_AND_OVER(3),
    AGE_18_AND_OVER(4);

    public final int ageValue;

    AgeRating(int ageValue) {
        this.ageValue = ageValue;
    }
}
