/*
 * Describes one ad request: a fixed slot id plus mutable kind flags, test mode and three optional
 * ratings. A null rating reads as UNSPECIFIED through its getter, and equals, hashCode and copy
 * all use those getters, so a null rating and an explicit UNSPECIFIED are interchangeable.
 */
package ad.controller;

import java.util.EnumSet;

public class AdRequest {
    public final String slotId;
    public EnumSet<AdKind> flags = EnumSet.noneOf(AdKind.class);
    public boolean testMode = false;
    public TriState adRating;
    public ConsentState consent;
    public AgeRating ageRating;

    public AdRequest(String slotId) {
        this.slotId = slotId;
    }

    /**
     * The copy gets its own EnumSet, so later changes to either request's flags do not affect the
     * other. Null ratings come back as UNSPECIFIED in the copy.
     */
    public AdRequest copy() {
        AdRequest adRequest = new AdRequest(this.slotId);
        adRequest.flags = EnumSet.noneOf(AdKind.class);
        adRequest.flags.addAll(this.flags);
        adRequest.testMode = this.testMode;
        adRequest.adRating = getAdRating();
        adRequest.consent = getConsent();
        adRequest.ageRating = getAgeRating();
        return adRequest;
    }

    public TriState getAdRating() {
        TriState tristate = this.adRating;
        return tristate == null ? TriState.UNSPECIFIED : tristate;
    }

    public ConsentState getConsent() {
        ConsentState consentState = this.consent;
        return consentState == null ? ConsentState.UNSPECIFIED : consentState;
    }

    public AgeRating getAgeRating() {
        AgeRating ageRating = this.ageRating;
        return ageRating == null ? AgeRating.UNSPECIFIED : ageRating;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses exact class comparison, so an instance of a subclass never equals an AdRequest.
        if (o == null || AdRequest.class != o.getClass()) {
            return false;
        }
        AdRequest adRequest = (AdRequest) o;
        if (this.testMode != adRequest.testMode) {
            return false;
        }
        String str = this.slotId;
        if (str != null) {
            if (!str.equals(adRequest.slotId)) {
                return false;
            }
        } else if (adRequest.slotId != null) {
            return false;
        }
        EnumSet<AdKind> flags = this.flags;
        if (flags != null) {
            if (!flags.equals(adRequest.flags)) {
                return false;
            }
        } else if (adRequest.flags != null) {
            return false;
        }
        // Identity comparison is enough for enum constants, and going through the getters makes
        // null match UNSPECIFIED.
        if (getAdRating() != adRequest.getAdRating()) {
            return false;
        }
        if (getConsent() != adRequest.getConsent()) {
            return false;
        }
        if (getAgeRating() != adRequest.getAgeRating()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.slotId;
        int i = 0;
        int result = (str != null ? str.hashCode() : 0) * 31;
        EnumSet<AdKind> flags = this.flags;
        if (flags != null) {
            i = flags.hashCode();
        }
        // Folds slot id, flags, test mode and the three rating values with multiplier 31. For
        // example, a null slot id, empty flags, testMode true and all ratings unspecified give (31
        // + the TriState value) * 961, which is 29791 when that value is 0.
        return ((((((((result + i) * 31) + (this.testMode ? 1 : 0)) * 31) + getAdRating().value) * 31) + getConsent().value) * 31) + getAgeRating().ageValue;
    }
}
