// Stand-in for DCloud's UniMP answer channel to a mini program (not served by any registry); the app calls none of it.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
}
