package com.garlevan.android.tikapp.api.nova

import app.constants.ValueKey

/** Fields of a wireless scan result that have a name (the others are numbered where read). */
object NovaWireless {
    @JvmField val SCAN_SSID: ValueKey = ValueKey.KeyLowerS(0xFE0A03)
}
