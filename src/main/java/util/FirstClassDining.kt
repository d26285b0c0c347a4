package util

import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import core.model.shared.Leg

/** The first-class dining offered on the journey: that of its first leg that has any. */
fun List<Leg>.firstClassDiningOption(): EvreFenOption =
    firstOrNull { it.evreFenOption != EvreFenOption.NONE }?.evreFenOption ?: EvreFenOption.NONE

/** The details of [firstClassDiningOption]. */
fun List<Leg>.firstClassDiningOptionDetails(): EvreFenOptionDetails =
    firstOrNull { it.evreFenOption != EvreFenOption.NONE }?.evreFenOptionDetails ?: EvreFenOptionDetails("None", null)
