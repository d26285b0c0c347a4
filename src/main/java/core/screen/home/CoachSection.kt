/*
 * Lists the coach sections: front, middle, and left and right separators.
 */
package core.screen.home

enum class CoachSection {
    Front,
    Middle,
    LeftSep,
    RightSep,
    ;
}
