package util

import core.model.shared.ReservedSeat

/** Only the seats that name both a coach and a seat number. */
fun List<ReservedSeat>.filterValidSeats(): List<ReservedSeat> = filter { it.isValid() }
