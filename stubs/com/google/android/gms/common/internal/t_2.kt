// Stand-in for a Play Services class under its shrunk name (internal in the served library) that the copied MultiTypeWrapper names: telemetry data sent to the logging service.
package com.google.android.gms.common.internal

class t_2(val data: Any?)
