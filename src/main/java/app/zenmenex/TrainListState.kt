/*
 * Lists the display states of each earlier/later train paging control.
 */
package app.zenmenex

enum class TrainListState { NO_MORE_JOURNEYS, DEFAULT, LOADING, HIDDEN }
