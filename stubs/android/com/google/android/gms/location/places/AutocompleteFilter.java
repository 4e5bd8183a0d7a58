// Stand-in for the legacy Google Places AutocompleteFilter.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    public static final class Builder {
        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
