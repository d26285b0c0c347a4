// Stand-in name: klock's DateTime under its shrunk name, pointed at the app's TimeUtils
// (the shrunk name is not in the served klock).
package ph

/** klock's DateTime under its shrunk name; the app's TimeUtils stands for it. */
typealias d_2 = app.time.TimeUtils
