/*
 * Holds fixed lists of United States and Canadian regions, each entry built from an id string, a
 * two-letter code and a display name.
 */
package billingaddress

import app.booking.ui.States as State

/**
 * Both lists are built once, when the object is first accessed, and exposed as read-only lists.
 */
object StateProvinceLists {

    /**
     * 56 entries: the 50 states in name order, then DC and five territories. Each id equals the
     * entry's list position, so usStates[4] has id "4" and code CA. Codes are not in alphabetical
     * order, so a search by code cannot assume sorted input.
     */
    val usStates: List<State> = listOf(
            *arrayOf(
                State("0", "AL", "Alabama"),
                State("1", "AK", "Alaska"),
                State("2", "AZ", "Arizona"),
                State("3", "AR", "Arkansas"),
                State("4", "CA", "California"),
                State("5", "CO", "Colorado"),
                State("6", "CT", "Connecticut"),
                State("7", "DE", "Delaware"),
                State("8", "FL", "Florida"),
                State("9", "GA", "Georgia"),
                State("10", "HI", "Hawaii"),
                State("11", "ID", "Idaho"),
                State("12", "IL", "Illinois"),
                State("13", "IN", "Indiana"),
                State("14", "IA", "Iowa"),
                State("15", "KS", "Kansas"),
                State("16", "KY", "Kentucky"),
                State("17", "LA", "Louisiana"),
                State("18", "ME", "Maine"),
                State("19", "MD", "Maryland"),
                State("20", "MA", "Massachusetts"),
                State("21", "MI", "Michigan"),
                State("22", "MN", "Minnesota"),
                State("23", "MS", "Mississippi"),
                State("24", "MO", "Missouri"),
                State("25", "MT", "Montana"),
                State("26", "NE", "Nebraska"),
                State("27", "NV", "Nevada"),
                State("28", "NH", "New Hampshire"),
                State("29", "NJ", "New Jersey"),
                State("30", "NM", "New Mexico"),
                State("31", "NY", "New York"),
                State("32", "NC", "North Carolina"),
                State("33", "ND", "North Dakota"),
                State("34", "OH", "Ohio"),
                State("35", "OK", "Oklahoma"),
                State("36", "OR", "Oregon"),
                State("37", "PA", "Pennsylvania"),
                State("38", "RI", "Rhode Island"),
                State("39", "SC", "South Carolina"),
                State("40", "SD", "South Dakota"),
                State("41", "TN", "Tennessee"),
                State("42", "TX", "Texas"),
                State("43", "UT", "Utah"),
                State("44", "VT", "Vermont"),
                State("45", "VA", "Virginia"),
                State("46", "WA", "Washington"),
                State("47", "WV", "West Virginia"),
                State("48", "WI", "Wisconsin"),
                State("49", "WY", "Wyoming"),
                State("50", "DC", "District of Columbia"),
                State("51", "AS", "American Samoa"),
                State("52", "GU", "Guam"),
                State("53", "MP", "Northern Mariana Islands"),
                State("54", "PR", "Puerto Rico"),
                State("55", "VI", "Virgin Islands, U.S.")
            )
        )

    /**
     * 13 entries: the ten provinces in name order, then three territories. Unlike the US list, ids
     * start at "1", so each id is its position plus one; canadianProvinces[0] has id "1" and code
     * AB. Code that turns an id into a list index must subtract one here but not for usStates.
     */
    val canadianProvinces: List<State> = listOf(
            *arrayOf(
                State("1", "AB", "Alberta"),
                State("2", "BC", "British Columbia"),
                State("3", "MB", "Manitoba"),
                State("4", "NB", "New Brunswick"),
                State("5", "NL", "Newfoundland and Labrador"),
                State("6", "NS", "Nova Scotia"),
                State("7", "ON", "Ontario"),
                State("8", "PE", "Prince Edward Island"),
                State("9", "QC", "Quebec"),
                State("10", "SK", "Saskatchewan"),
                State("11", "NT", "Northwest Territories"),
                State("12", "NU", "Nunavut"),
                State("13", "YT", "Yukon")
            )
        )
}
