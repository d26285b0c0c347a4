// Stand-in name: klock's DateTimeTz under its shrunk name, pointed at the app's TimeUtils
// (the shrunk name is not in the served klock).
package ph

/** klock's DateTimeTz under its shrunk name; the app's TimeUtils stands for it too. */
typealias g_2 = app.time.TimeUtils
