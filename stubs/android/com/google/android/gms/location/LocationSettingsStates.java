// Stand-in for Google Play services' LocationSettingsStates (asked for, never read).
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
