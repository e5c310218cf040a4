// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the drawing area handed to value formatters.
package com.github.mikephil.charting.utils

class ViewPortHandler
