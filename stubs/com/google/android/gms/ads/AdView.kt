// Stand-in for the Google Mobile Ads banner (com.google.android.gms.ads), which can't be had
// here: a blank banner that reports itself loaded, later on the main looper, while it is still on
// screen.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class AdListener {
    open fun onAdLoaded() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        post { if (isAttachedToWindow) adListener?.onAdLoaded() }
    }
}
