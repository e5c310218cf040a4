// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// a value axis.
package com.github.mikephil.charting.components

class YAxis : AxisBase()
