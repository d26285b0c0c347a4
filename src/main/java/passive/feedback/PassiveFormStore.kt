/*
 * Pairs a form service with a form dao; GetFormFunction reads forms through the dao.
 */
package passive.feedback

import app.dao.FormDao

class PassiveFormStore(val service: FormService, val dao: FormDao)
