/*
 * Holds the screenshot annotation section with an initially empty JSON object.
 */
package app.screenshot

import org.json.JSONObject

class AnnotationPayload(section: AnnotationSection.ScreenshotAnnotationSection) {
    val section: AnnotationSection = section
    val json: JSONObject = JSONObject()
}
