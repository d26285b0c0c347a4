// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its device quirks; only the members the app calls.
package x

import v.q_2

// Workarounds for camera devices, by the device lists they apply to; no listed device runs here.

class a_2(@JvmField val characteristics: q_2)

class e_2(@JvmField val characteristics: q_2)

class s_2 {
    companion object {
        @JvmField
        val a: Set<String> = emptySet()
    }
}

class r_2 {
    companion object {
        @JvmField
        val a: Set<String> = emptySet()
    }
}

class f_2 {
    companion object {
        @JvmField
        val a: Set<String> = emptySet()
    }
}

class p_2 {
    companion object {
        @JvmField
        val a: Set<String> = emptySet()
    }
}

class a0_2

class b_2

class i

class u_2

class h_2
