// Stand-in for the chart library (com.github.mikephil.charting), which is not served here:
// the styling calls StatsFragment makes, kept by name and value type without drawing effect.
package com.github.mikephil.charting.components

open class ComponentBase {
    val styles = HashMap<String, Any>()

    protected fun keep(name: String, value: Any) {
        styles[name + ":" + value.javaClass.simpleName] = value
    }

    fun a(value: Any) = keep("a", value)
    fun b(value: Any) = keep("b", value)
    fun c(value: Any) = keep("c", value)
    fun d(value: Any) = keep("d", value)
    fun e(value: Any) = keep("e", value)
    fun f(value: Any) = keep("f", value)
    fun g(value: Any) = keep("g", value)
    fun h(value: Any) = keep("h", value)
}
