/*
 * Declares a large contract of accessors on top of AppConfig, which implementers must supply. Most
 * accessors take no argument and return a String, Boolean, Int or a ktor Url. Several take a
 * String key, and a few take richer inputs such as an EvreFenOption, an OfferPlacement with a
 * count, or a GeoLocation. Nullable return types mark values an implementation may lack, so
 * callers must handle null for those. The interface sets no shared state and no required order of
 * calls.
 */
package app.config

import core.model.HomeScreenAlertDetails
import core.model.ObviVioRefreshRates
import core.model.PaymentServiceProvider
import core.model.SerializableRoute
import core.model.shared.EvreFenOption
import io.ktor.http.Url as SearchParameters
import app.config2.AppInfo
import app.booking.ui.DebugOption
import app.booking.ui.DebugOption as AppConfiguration
import app.time.TimeUtils as TimeInstant
import app.offers.OfferPlacement
import app.model.codec.GeoLocation

/**
 * Implementations must also satisfy AppConfig, and every member below is abstract with no default
 * body.
 */
interface SettingsStore : AppConfig {
    fun A(): String
    fun A0(): Boolean
    fun A1(): Int
    fun A2(): String
    fun A3(): Boolean
    fun A4(): String
    fun A5(): String
    fun A6(): String
    fun A7(): Int
    fun A8(): Int
    fun A9(): String
    fun B(): Boolean
    fun B0(): String
    fun B1(): String
    fun B2(): String
    fun B3(): String
    fun B4(): String
    fun B5(): String
    fun B6(): Boolean
    fun B7(): String
    fun B8(key: String): Boolean
    fun B9(): String?
    fun C(): String
    fun C0(): String
    fun C1(): String
    fun C2(): String
    fun C3(): String
    fun C4(): String
    fun C5(): String
    fun C6(): Boolean
    fun C7(key: String): String
    fun C8(): Int
    /**
     * SearchParameters is the ktor Url type under an import alias. This and every other
     * SearchParameters return gives a ktor Url object rather than a String.
     */
    fun C9(): SearchParameters
    fun D(): String
    /**
     * Takes an EvreFenOption and yields a ktor Url; no other member here takes that option type.
     */
    fun D0(option: EvreFenOption): SearchParameters
    fun D1(): Boolean
    fun D2(key: String): String
    fun D3(): String
    fun D4(): String
    fun D5(): String
    /**
     * Declares no return value, unlike the value-returning accessors around it.
     */
    fun D6()
    fun D7(): String?
    fun D8(): Boolean
    fun D9(): String
    fun E(): Boolean
    fun E0(): SearchParameters
    fun E1(): String
    fun E2(): String
    fun E3(): Boolean
    fun E4(): Boolean
    fun E5(): String
    fun E6(): String
    fun E7(): String
    fun E8(): String
    fun E9(): String
    fun F(): SearchParameters
    fun F0(): Boolean
    fun F1(): String
    fun F2(): String?
    fun F3(): Boolean
    fun F4(): Int
    fun F5(): String
    fun F6(): String
    fun F7(): String
    fun F8(): String
    fun F9(): String
    fun G(): Boolean
    fun G0(): Boolean
    fun G1(): String
    /**
     * G2 and G3 return a nullable ktor Url, so callers must check for null before using the
     * result.
     */
    fun G2(): SearchParameters?
    fun G3(): SearchParameters?
    fun G4(): String
    fun G5(): String
    fun G6(): Int
    fun G7(): Boolean
    fun G8(): SearchParameters
    fun G9(): String
    fun H(): Boolean
    fun H0(): String?
    fun H1(): String
    fun H2(): String
    fun H3(): String
    fun H4(): Boolean
    fun H5(): String
    fun H6(): String
    fun H7(): String
    fun H8(): String
    fun H9(): String
    fun I(key: String): String
    fun I0(): Boolean
    fun I1(): Boolean
    fun I2(): Boolean
    fun I3(): Boolean
    fun I4(): Boolean
    fun I5(): Boolean
    fun I6(): SearchParameters
    fun I7(): String?
    fun I8(): String
    fun I9(): Boolean
    fun J(): SearchParameters
    fun J0(): String?
    fun J1(): String
    fun J2(): String
    fun J3(): String
    fun J4(): Boolean
    fun J5(): Boolean
    fun J6(): String
    fun J7(): String
    fun J8(): String
    fun J9(): Int
    fun K(): Boolean
    fun K0(): Int
    fun K1(): Boolean
    fun K2(): String?
    fun K3(): SearchParameters
    fun K4(): String
    fun K5(): Boolean
    fun K6(): String
    fun K7(): String
    fun K8(): SearchParameters?
    fun K9(): SearchParameters?
    fun L(index: Int, name: String): SearchParameters
    fun L0(): String
    fun L1(): String
    fun L2(): String
    fun L3(): String
    fun L4(): String
    fun L5(): String
    fun L6(): String
    fun L7(): SearchParameters
    /**
     * Returns a list of SerializableRoute rather than a single value.
     */
    fun L8(): List<SerializableRoute>
    fun L9(): String
    fun M(key: String): String
    fun M0(): Boolean
    fun M1(): String
    fun M2(): String
    fun M3(): Boolean
    fun M4(): String
    fun M5(): String
    fun M6(): Boolean
    fun M7(): String
    fun M8(): String
    fun M9(): String
    /**
     * Returns a list of Strings; b2, f3 and m1 share this return type.
     */
    fun N(): List<String>
    fun N0(): String?
    fun N1(): Int
    fun N2(): Boolean
    fun N3(): Boolean
    fun N4(): String
    fun N5(): Int
    fun N6(): String
    fun N7(): Boolean
    /**
     * Both the key and the result are nullable. Implementations must accept a null key, and
     * callers must handle a missing PaymentServiceProvider.
     */
    fun N8(key: String?): PaymentServiceProvider?
    fun N9(): String
    fun O(): String
    fun O0(): String
    fun O1(): Int
    fun O2(): String
    fun O3(key: String): String?
    fun O4()
    fun O5(): String
    fun O6(): String
    fun O7(): Boolean
    fun O8(): String
    fun O9(): String
    fun P(): String
    fun P0(): Boolean
    fun P1(): String
    fun P2(key: String): Boolean
    fun P3(): String
    fun P4(): Boolean
    fun P5(): String
    fun P6(): String
    fun P7(): String
    fun P8(): String
    fun P9(): String
    fun Q(): Boolean
    fun Q0(): Int
    fun Q1(): String
    fun Q2(): String
    fun Q3(): Boolean
    fun Q4(): String
    fun Q5(): Boolean
    fun Q6(): String
    fun Q7(): String
    fun Q8(): String
    fun Q9(): String
    fun R(): String
    fun R0(): Boolean
    fun R1(): SearchParameters?
    fun R2(): String
    fun R3(): Int
    fun R4(): String
    fun R5(): String
    fun R6(): String
    fun R7(): Boolean
    fun R8(): Boolean
    fun R9(): String
    fun S(): String
    fun S0(): String
    fun S1(): SearchParameters
    fun S2(): String
    fun S3(): Boolean
    fun S4(): String
    fun S5(): String
    fun S6(): String
    fun S7(): String
    fun S8(key: String): SearchParameters
    fun S9(): SearchParameters
    fun T(key: String): Boolean
    fun T0(): String
    fun T1(): Int
    fun T2(): String
    fun T3(): String
    fun T4(): String
    fun T5(): Int
    fun T6(): String
    fun T7(): String
    fun T8(): Boolean
    fun T9(): String
    fun U(): String
    fun U0(): String
    fun U1(): String
    fun U2(): String
    fun U3(): String
    fun U4(): SearchParameters
    fun U5(): SearchParameters?
    fun U6(): Boolean
    fun U7(): String
    fun U8(): Boolean
    fun U9(): Boolean
    fun V(): String
    fun V0(): SearchParameters
    fun V1(): Boolean
    fun V2(): Boolean
    fun V3(): String
    fun V4(): String
    fun V5(): String
    fun V6(): String
    fun V7(): String
    fun V8(): Int
    fun V9(): Boolean
    fun W(): String
    fun W0(): String
    fun W1(): String
    fun W2(): String
    fun W3(): Boolean
    fun W4(): Boolean
    fun W5(): String
    fun W6(): Boolean
    fun W7(): Boolean
    fun W8(): String
    fun W9(): Boolean
    fun X(): String
    fun X0(): String
    fun X1(): String
    fun X2(): String
    fun X3(): String
    fun X4(): String
    fun X5(): String
    fun X6(): Int
    fun X7(): Boolean
    fun X8(): String
    fun Y(): Boolean
    fun Y0(): Boolean
    /**
     * AppConfiguration and DebugOption are import aliases for the same app.booking.ui.DebugOption
     * type, so Y1, n7 and o1 share one return type.
     */
    fun Y1(): AppConfiguration
    fun Y2(): Boolean
    fun Y3(): String
    fun Y4(): String
    fun Y5(): String
    fun Y6(): String
    fun Y7(): String
    fun Y8(): SearchParameters
    fun Z(): String
    fun Z0(): Int
    fun Z1(): String
    fun Z2(): Boolean
    fun Z3(): Boolean
    fun Z4(): String
    fun Z5(): String
    fun Z6(): String
    fun Z7(): String
    fun Z8(): Boolean
    fun a(): String?
    fun a0(): SearchParameters
    fun a1(): String
    fun a2(): Boolean
    fun a3(): String?
    fun a4()
    fun a5(): String
    fun a6(): Int
    fun a7(): String
    fun a8(): Boolean
    fun a9(): String
    fun b(): String
    fun b0(): String
    fun b1(): Int
    fun b2(): List<String>
    fun b3(): String
    fun b4(key: String): String
    fun b5(): String
    fun b6(): String
    fun b7(): Boolean
    fun b8(): Int
    fun b9(): Boolean
    fun c(): String
    fun c0(): String
    fun c1(): String
    fun c2(): Boolean
    fun c3(): String
    fun c4(): String
    fun c5(): String
    fun c6(): String
    fun c7(): Int
    fun c8(): String
    fun c9(): String?
    fun d(): String
    fun d0(): String?
    fun d1(): Boolean
    fun d2(): String
    fun d3(): String
    fun d4(): Boolean
    fun d5(): Boolean
    fun d6(): Int
    fun d7(): String
    fun d8(): String
    fun d9(): String
    fun e(): String
    fun e0(): String
    fun e1(): String
    fun e2(): String
    fun e3(): SearchParameters
    fun e4(): String?
    fun e5(): Boolean
    fun e6(): String
    fun e7(): String
    fun e8(key: String): String?
    fun e9(): String
    fun f(): String
    fun f0(): String
    fun f1(): String
    fun f2(): Boolean
    fun f3(): List<String>
    fun f4(): String
    fun f5(): Boolean
    fun f6(): SearchParameters?
    fun f7(): Int
    fun f8(): ObviVioRefreshRates
    fun f9(): String
    fun g(): String
    fun g0(): Boolean
    fun g1(): String
    fun g2(): String
    fun g3(): SearchParameters?
    fun g4(): String
    fun g5(): Int
    fun g6(key: String): String
    fun g7(): String
    fun g8(): String
    fun g9(): String
    fun h(key: String): SearchParameters?
    fun h0(key: String): String
    fun h1(): String
    fun h2(): Boolean
    fun h3(): String
    fun h4(): String
    fun h5(): String
    fun h6(): String
    fun h7(): Boolean
    fun h8(): String
    fun h9(): Boolean
    fun i(): String
    fun i0(): SearchParameters
    fun i1(): Int
    fun i2(): String
    fun i3(): String
    fun i4(): String
    fun i5(): SearchParameters
    fun i6(): String
    fun i7(): String
    fun i8(): Boolean
    fun i9(): String
    fun j(): String
    fun j0(): Int
    fun j1(): String
    fun j2(): String
    fun j3(): String
    /**
     * Both the map and each of its values may be null. Callers must tell an absent map apart from
     * a key that maps to null.
     */
    fun j4(): Map<String, String?>?
    fun j5(): String
    fun j6(): String
    fun j7(): Int
    fun j8(): Boolean
    fun j9(): Boolean
    fun k(): Int
    fun k0(): Boolean
    fun k1(): String
    fun k2(): String
    fun k3(): String
    fun k4(): String
    fun k5(): String
    fun k6(): String
    fun k7(): String?
    fun k8(): String
    fun k9(): String
    fun l(): Boolean
    fun l0(): Int
    fun l1(): String
    fun l2(): SearchParameters?
    fun l3(key: String): String?
    fun l4(): String
    fun l5(): String
    fun l6(): String
    fun l7(): String
    fun l8(): String
    fun l9(): String
    fun m(): Int
    fun m0(): String
    fun m1(): List<String>
    fun m2(): String
    fun m3(): String
    fun m4(): Boolean
    fun m5(): String
    fun m6(): String
    fun m7(): String
    fun m8(): String?
    fun m9(): SearchParameters
    fun n(): AppInfo
    fun n0(): Boolean
    /**
     * Takes an OfferPlacement and a count and yields a ktor Url.
     */
    fun n1(placement: OfferPlacement, count: Int): SearchParameters
    /**
     * offerEventsUrl, charitiesUrl and stationDetailsUrl return plain Strings rather than the ktor
     * Url alias, so a caller that needs a Url must parse the result itself.
     */
    fun offerEventsUrl(): String
    fun charitiesUrl(): String
    /**
     * The crs argument is the only input, and the non-null return type means a String is always
     * expected back.
     */
    fun stationDetailsUrl(crs: String): String
    fun n2(): String
    fun n3(): Boolean
    fun n4(): String
    fun n5(): String
    fun n6(): String
    fun n7(): AppConfiguration
    fun n8(): String?
    fun n9(key: String, value: String, location: GeoLocation): SearchParameters
    fun o(): Int
    fun o0(): Boolean
    fun o1(): DebugOption
    fun o2(): String
    fun o3(): String
    fun o4(): Boolean
    fun o5(): String
    fun o6(): Boolean
    fun o7(): String
    fun o8(): Boolean
    fun o9(): String
    fun p(): String
    fun p0(): String
    fun p1(): String
    fun p2(): String
    fun p3(): Boolean
    fun p4(): String
    fun p5(key: String, location: GeoLocation): SearchParameters
    fun p6(): String
    fun p7(): String
    fun p8(): SearchParameters
    fun p9(): String
    fun q(): Int
    fun q0(): Boolean
    fun q1(): Boolean
    fun q2(): String
    fun q3(): String
    fun q4(): Boolean
    fun q5(): String
    fun q6(): Int
    fun q7(): String
    fun q8(key: String): String
    fun q9(): String
    fun r(): String
    fun r0(): Boolean
    fun r1(): String
    fun r2(): String
    fun r3(): String
    fun r4(): String
    fun r5(): Boolean
    fun r6(): Boolean
    fun r7(): String
    fun r8(): String
    fun r9(): String
    fun s(): String
    fun s0(): Boolean
    fun s1(key: String): String
    fun s2(): Boolean
    fun s3(): String
    fun s4(): String
    fun s5(): String
    fun s6(): String?
    fun s7(key: String): SearchParameters
    fun s8(): String?
    fun s9(): Int
    fun t(): SearchParameters
    fun t0(): SearchParameters?
    fun t1(): Boolean
    fun t2(): String
    fun t3(): String
    fun t4(): Boolean
    fun t5(): String
    fun t6(): String
    fun t7(): String?
    fun t8(): Boolean
    fun t9(): Int
    fun u(): SearchParameters
    fun u0(): String?
    fun u1(): Boolean
    fun u2(): String
    fun u3(): String
    fun u4(): String
    fun u5(key: String): Boolean
    fun u6(): String
    fun u7(): Int
    fun u8(): String
    fun u9(): Boolean
    fun v(): Boolean
    fun v0(): Boolean
    /**
     * The result is nullable, so callers must handle a missing HomeScreenAlertDetails.
     */
    fun v1(): HomeScreenAlertDetails?
    fun v2(): String?
    fun v3(): SearchParameters
    fun v4(): Boolean
    fun v5(): SearchParameters
    fun v6(): String
    fun v7(): String
    fun v8(): Boolean
    fun v9(): String
    fun w(): String
    fun w0(): String
    fun w1(): String?
    fun w2(): String
    fun w3(): String
    fun w4(): String?
    fun w5(): String?
    fun w6(): String?
    fun w7(): String
    fun w8(): String
    fun w9(): String
    fun x(): String
    fun x0(): SearchParameters
    fun x1(): Boolean
    fun x2(): String
    fun x3(): Int
    fun x4(): Boolean
    fun x5(): Int
    fun x6(): String
    /**
     * Returns a star-projected, nullable ArrayList. Its elements come back untyped, so callers
     * must cast them and handle null.
     */
    fun x7(): ArrayList<*>?
    fun x8(): Boolean
    fun x9(): SearchParameters
    fun y(): String
    fun y0(): Int
    fun y1(): String
    fun y2(): SearchParameters
    fun y3(): Boolean
    fun y4(): String
    fun y5(key: String): String?
    fun y6(): String
    fun y7(): String
    fun y8(): String?
    fun y9(): String
    fun z(): Int
    fun z0(key: String): String
    fun z1(key: String): String?
    fun z2(): Boolean
    fun z3(): String
    fun z4(): String
    fun z5(): Int
    fun z6(): Boolean
    fun z7(): String
    /**
     * TimeInstant is an import alias for app.time.TimeUtils, so this returns a TimeUtils value.
     */
    fun z8(): TimeInstant
    fun z9(): String
}
