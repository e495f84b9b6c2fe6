/* Stand-in for MPAndroidChart's Highlight, under the short name the app uses (com.github.mikephil.charting.f.d): the app only receives it as a parameter type. */
package com.github.mikephil.charting.f;

public class d {
}
