// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the chart's description text and colour, kept without drawing effect.
package com.github.mikephil.charting.components

class Description : ComponentBase()
