package com.drabeno.testing

import com.drabeno.testing.ads.InterstialClass
import com.drabeno.testing.utils.AppController

/** The interstitial that AppController requested at start. */
fun interstitial() = (AppController::class.java.getDeclaredField("mInterstialClass")
    .apply { isAccessible = true }.get(null) as InterstialClass).ad
