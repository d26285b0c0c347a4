package app.pelrarex

/** The option icon type under the name PelraRexOptionContent gives it. */
typealias PelraRexOptionIcon = pelrarex.PelraRexOptionIconType
