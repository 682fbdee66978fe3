/*
 * Gives WidgetProvider this class as its worker class and the widget type 1, and adds no other
 * behaviour.
 */
package com.zalrotra.digitalclockweather

import app.core.WidgetProvider

/**
 * The home-screen clock widget. All the work is done by WidgetProvider; this names the component
 * so that the time tick can look up this provider's widget ids.
 */
class Widget : WidgetProvider() {

    override fun getWorkerClass(): Class<out Any> = Widget::class.java

    override fun getWidgetType(): Int = 1
}
