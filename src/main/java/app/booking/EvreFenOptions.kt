package app.booking

import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import core.model.shared.Leg

/**
 * Picks the option with the lowest value. An empty list gives NONE.
 */
fun minDiningOption(options: List<EvreFenOption>) =
        options.minByOrNull { it.value } ?: EvreFenOption.NONE

/**
 * Lowest dining option across all legs. With no legs it is NONE.
 */
fun List<Leg>.minDiningOptionOfLegs() =
        minDiningOption(map { it.evreFenOption })

/** Returns the dining option details of the leg with the lowest dining option.
 * If there are no legs, returns "None" details.
 */
fun List<Leg>.minDiningOptionDetails() =
    minByOrNull { it.evreFenOption.value }
        .let { leg -> if (leg == null) EvreFenOptionDetails("None", null) else leg.evreFenOptionDetails }
