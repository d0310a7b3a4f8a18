/* Stand-in for the ad SDK's initialization status (not the real SDK). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
