// Stand-ins for SafetyNet's internal client and service under their shrunk names (the served library's differ): only the members the copied code uses.
package gmssafetynet

import app.safety.TaskResultCallback

/** The bound SafetyNet service. */
interface zzh {
    fun zzf(callback: TaskResultCallback)
}

/** A client connected to SafetyNet. */
interface zzaf {
    fun getService(): Any
}
