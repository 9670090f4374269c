// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: the base type of what a MapView's overlay list holds.
package com.google.android.maps;

/**
 * Something drawn over a MapView.
 */
public abstract class Overlay {
}
