/*
 * The four pages the root activity can show, matched by name against back-stack entry names.
 */
package app.home.ui

enum class Tab {
    HOME, JOURNEYS, PLAN_AND_BUY, ACCOUNT
}
