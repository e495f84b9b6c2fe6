/* Stand-in for MPAndroidChart's Highlight: the app only receives it as a parameter type. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
