// Stand-in for Google Play services' ConnectionResult: never made, as connecting always succeeds here.
package com.google.android.gms.common;

public class ConnectionResult {
}
