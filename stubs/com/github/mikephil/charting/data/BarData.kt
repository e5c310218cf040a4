// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// what a bar chart shows: one data set.
package com.github.mikephil.charting.data

class BarData(val dataSet: BarDataSet)
