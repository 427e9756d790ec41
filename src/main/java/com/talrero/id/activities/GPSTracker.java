/*
 * An empty class with no fields or methods, holding no state.
 */
package com.talrero.id.activities;

public class GPSTracker {
}
