/*
 * Drives each way of importing a ticket from elsewhere, under Robolectric against BackendServer.
 * The server is restarted before every test so that earlier imports do not change what can be
 * imported. The entry points covered are the first-time modal, the ticket-type lists, a collection
 * reference, scanned barcodes, a camera frame read from an image file, and picked or shared files.
 * Each entry point ends on the review, success or error screen, or on a dialog. Screens are built
 * by hand from the intents their predecessors recorded, and idleUntil polls for the asynchronous
 * results. Compose screens are read and tapped through their semantics tree after a forced draw.
 * Tests that need a session call the shared signIn helper first.
 */
package co.uk.peldemex.screen.pelraRex

import co.uk.peldemex.tapInWindow
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Importing a ticket bought elsewhere. */
@RunWith(RobolectricTestRunner::class)
class TicketImportJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /** Each test starts from the backend's data as loaded (an import changes what may be imported). */
    @org.junit.Before
    fun freshBackend() {
        // start is called while the class-level server may already be running, and the port it
        // returns is reused by start(port). The address set in startBackend therefore stays the
        // same across the restart.
        val port = BackendServer.start()
        BackendServer.stop()
        BackendServer.start(port)
    }

    /**
     * A resumed plain activity, used only to record the intent for the screen under test.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The app as the customer has it running: started on the home tab (which loads the CMS data). */
    private fun home(): Activity {
        // A MAIN/LAUNCHER intent, so LaunchActivity takes the same path as a launch from the home
        // screen.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(co.uk.peldemex.screen.launch.LaunchActivity::class.java, launcher).setup().get()
        val root = Robolectric.buildActivity(co.uk.peldemex.screen.home.RootActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        // Blocks until the CMS static data is cached, because the modal and the e-ticket
        // instructions read their texts from it.
        co.uk.peldemex.idleUntil { co.uk.peldemex.appGraph<app.cmsdata.CmsStaticDataCache>("cmsStaticDataCache").getCachedStaticData() != null }
        return root
    }

    @Test
    fun `the first-time modal explains the import from the CMS and Get Started goes on to import`() {
        val from = home()
        // As AccountFragment opens it.
        from.startActivityForResult(Intent(from, PelraRexInitialModalActivity::class.java), 14)
        val intent = shadowOf(from).nextStartedActivity
        val modal = Robolectric.buildActivity(PelraRexInitialModalActivity::class.java, intent).setup().get()
        val title = modal.findViewById<TextView>(R.id.promoCardTitle)
        // The title is empty until the CMS text arrives, so the test waits for it before
        // comparing.
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Add a ticket to the app", title.text.toString())
        // Beside "from the last 60 days" stands the earliest date of those 60 days.
        assertEquals(java.time.LocalDate.now(java.time.ZoneId.of("Europe/London")).minusDays(60).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yy")),
            modal.findViewById<TextView>(R.id.pelraRexInitialModalImportOnOrAfterDate).text.toString())
        modal.screenshot("import-modal")
        assertEquals("Perks members can earn credit on eligible tickets.", modal.findViewById<TextView>(R.id.pelraRexInitialModalPerksCreditBenefit).text.toString())

        // A plain performClick is used here. Other buttons in this file are tapped with
        // tapInWindow at their drawn position.
        modal.findViewById<View>(R.id.pelraRexInitialModalGetStartedButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(modal.isFinishing)
        assertEquals(301, shadowOf(modal).resultCode)
    }

    @Test
    fun `choosing e-ticket on the ticket type screen opens the e-ticket import`() {
        val from = host()
        // No CMS load is needed for this screen, so a bare host is enough to start it.
        from.startActivityForResult(Intent(from, PelraRexSelectionActivity::class.java), 14)
        val selection = Robolectric.buildActivity(PelraRexSelectionActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = selection.findViewById<RecyclerView>(R.id.importOptionsList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Under Robolectric the list never gets a size by itself. Measuring and laying it out in a
        // 1080 by 2000 box creates the view holders, without which
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(EPelraRexSelectionActivity::class.java.name, shadowOf(selection).nextStartedActivity.component!!.className)
    }

    private fun openGarleTix(): GarleTixActivity {
        // Signs in first, because the collection reference lookup is made for a signed-in
        // customer.
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        val from = host()
        from.startActivity(Intent(from, GarleTixActivity::class.java))
        return Robolectric.buildActivity(GarleTixActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun submitCtr(screen: GarleTixActivity, ctr: String) {
        // Sets the text directly on the field, which skips typing and the keyboard.
        screen.findViewById<TextView>(R.id.collectionReferenceEditText).text = ctr
        screen.findViewById<View>(R.id.submitButton).performClick()
    }

    @Test
    fun `a collection reference finds its tickets and goes on to find their journeys`() {
        val screen = openGarleTix()
        submitCtr(screen, "X4K8R2WN")
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda saves it into next the
        // first time it is non-null instead of popping a second time.
        idleUntil { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity::class.java.name, next!!.component!!.className)

        // The ticket's train list shows the journeys the backend found for it.
        val search = Robolectric.buildActivity(co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity::class.java, next).setup().get()
        // Waits until the Compose list has loaded the journeys. Texts only appear after
        // composeTexts forces a draw.
        idleUntil { "Journey info" in composeTexts(search) }
        assertTrue(composeTexts(search).containsAll(listOf("Doncaster", "York")))
        // The search's time label is the header's second line, under the ticket's name (set as the list opens, and again by Journey info), with no "Planned maintenance" sheet.
        clickText(search, "Journey info")
        // Takes the departure of a trip seeded in the backend and converts it to London time,
        // because the label shows local hours.
        val searched = BackendServer.state!!.seedTrip("1N23", "DON", "YRK", 1)!!.departure.withZoneSameInstant(java.time.ZoneId.of("Europe/London"))
        // The Locale.UK formatter fixes the English weekday and month names in the expected label.
        val label = searched.format(java.time.format.DateTimeFormatter.ofPattern("'Depart after 'HH:mm, EEE d MMM", java.util.Locale.UK))
        // Index 1 is the second text in tree order, the line under the ticket's name. The message
        // argument prints every text if the wait fails.
        assertTrue(composeTexts(search).toString(), idleUntil { composeTexts(search).getOrNull(1) == label })
        assertEquals(null, search.supportFragmentManager.findFragmentByTag("MaintenanceWarningPopupDialog"))
        search.screenshot("search-time-label")

        // Choosing each ticket's train (the second ticket's trains follow the first's) leads on to the import's review.
        clickText(search, "Doncaster")
        idleUntil { "Darlington" in composeTexts(search) }
        search.screenshot("second-ticket-trains")
        // They are the trains of the second ticket's own day, which the list's header reads.
        val travels = BackendServer.state!!.seedTrip("1E26", "DAR", "KGX", 9)!!.departure.toInstant().toEpochMilli().toDouble()
        assertTrue(composeTexts(search).toString(), app.booking3.JourneyFormatter.formatDate(travels) in composeTexts(search))
        clickText(search, "Darlington")
        // CheckoutTestKit.nextStarted returns the next recorded start from the search screen,
        // which must be the review.
        val review = co.uk.peldemex.screen.evletra.CheckoutTestKit.nextStarted(search)!!
        assertEquals(PelraRexReviewActivity::class.java.name, review.component!!.className)
        val shown = Robolectric.buildActivity(PelraRexReviewActivity::class.java, review).setup().get()
        // The review loads its journeys asynchronously, so the screenshot waits for at least one
        // row.
        idleUntil { (shown.findViewById<RecyclerView>(R.id.journeyList).adapter?.itemCount ?: 0) > 0 }
        shown.screenshot("import-review")
    }

    @Test
    fun `an unknown collection reference shows an error on the field`() {
        val screen = openGarleTix()
        // A reference that fails the field's own check gets an error on the field. The wait is on
        // field.error becoming non-null.
        submitCtr(screen, "NOPE12")
        val field = screen.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.collectionReference)
        idleUntil { field.error != null }
        assertTrue(field.isErrorEnabled)

        // A well-formed reference that matches no tickets (the backend answers 404) gets the error alert, not an offline notice.
        val before = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        submitCtr(screen, "B4K8R2WN")
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog().let { it != before && it?.isShowing == true } }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        screen.screenshot("unknown-ctr")
        // Collects TextView texts depth first through nested ViewGroups. Views of other kinds add
        // nothing, so first() is the topmost text in the dialog's view tree.
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        assertEquals("Sorry, something went wrong", texts(dialog).first())
    }

    /**
     * Signs in, opens the image import with the given strings in the extra the scanner uses, and
     * returns the first screen it starts. The result is null if the wait ends without a start.
     */
    private fun importScanned(vararg barcodes: String): Intent? {
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        val from = host()
        // As TicketBarcodeScannerActivity hands on what it read.
        from.startActivity(Intent(from, TicketImageImportActivity::class.java).putExtra("barcodeBinariesFromScanner", arrayListOf(*barcodes)))
        val import = Robolectric.buildActivity(TicketImageImportActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(import).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun `a scanned ticket barcode is looked up and goes on to its review`() {
        val next = importScanned("ELX-EXT7720001-DON-YRK", "ELX-EXT7720002-DAR-KGX")
        assertEquals(PelraRexReviewActivity::class.java.name, next!!.component!!.className)

        // The review lists the two tickets; confirming imports them at the backend.
        val review = Robolectric.buildActivity(PelraRexReviewActivity::class.java, next).setup().get()
        val list = review.findViewById<RecyclerView>(R.id.journeyList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val account = BackendServer.state!!.accountByEmail("alex.morgan@example.com")!!
        val creditBefore = account.loyaltyCreditPence
        review.findViewById<View>(R.id.confirmButton).performClick()
        // A lambda, so each call filters the current bookings again while the import is still
        // arriving.
        val imported = { BackendServer.state!!.bookings.filter { it.customerId == account.customerId && it.isThirdPartyImport } }
        idleUntil { imported().isNotEmpty() }
        // The order is checked too: the UTNs must follow the order of the scanned barcodes.
        assertEquals(listOf("EXT7720001", "EXT7720002"), imported().flatMap { b -> b.journeys.flatMap { it.utns } })
        // The app waits its configured delay before loading the import's summary, then shows success.
        var done: Intent? = null
        idleUntil {
            // Each poll moves the main looper's clock on by one second, so work posted with the
            // configured delay gets to run. A plain idle would not advance the clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            shadowOf(review).nextStartedActivity?.also { done = it } != null
        }
        assertEquals(co.uk.peldemex.screen.pelraRex.confirmation.GarteVioActivityV2::class.java.name, done!!.component!!.className)
        // The eligible tickets earn the member Perks credit, which the success screen shows with both tickets.
        val earned = account.loyaltyCreditPence - creditBefore
        assertTrue("no credit earned", earned > 0)
        val success = Robolectric.buildActivity(co.uk.peldemex.screen.pelraRex.confirmation.GarteVioActivityV2::class.java, done).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected message is built with the app's own price formatter from the measured
        // difference. The test therefore checks the wording and not a fixed sum.
        assertEquals("You earned ${app.util.PriceFormatter.formatPrice(earned, false)} Perks credit", success.findViewById<TextView>(R.id.creditEarnedMessage).text.toString())
        val journeys = success.findViewById<RecyclerView>(R.id.importedJourneysList)
        assertEquals(listOf("Doncaster to York", "Darlington to London Kings Cross"),
            (0 until journeys.childCount).map { journeys.getChildAt(it).findViewById<TextView>(R.id.stationNames).text.toString() })
        success.screenshot("import-credit-earned")
        // Its close button, tapped where it is drawn, closes the screen.
        success.findViewById<View>(R.id.closingButton).tapInWindow()
        assertTrue(success.isFinishing)
    }

    @Test
    fun `an unknown barcode ends on the import error screen`() {
        // A single string in no ticket format makes the lookup fail and end on the error screen.
        val next = importScanned("NOT-A-TICKET")
        assertEquals(PelraRexErrorActivity::class.java.name, next!!.component!!.className)
        // Its "Try again" is a red button, tapped where it is drawn.
        val error = Robolectric.buildActivity(PelraRexErrorActivity::class.java, next).setup().get()
        val button = error.findViewById<View>(R.id.pelraRexErrorImportDifferentButton)
        // Waits for the button label to be set before the screenshot and the tap.
        idleUntil { button.findViewById<TextView>(R.id.submitButtonText).text.isNotEmpty() }
        error.screenshot("import-error")
        // Only checks that a background is set. The colour itself is not asserted.
        assertTrue(button.background != null)
        button.tapInWindow()
        assertTrue(error.isFinishing)
    }

    /** An image file holding [text] as an Aztec code (as printed on the ticket), for the camera stand-in to see. */
    private fun aztecImage(text: String): java.io.File {
        // Width and height of 0 ask for the smallest matrix, one cell per module, which the loop
        // below scales up.
        val matrix = com.google.zxing.aztec.AztecWriter().encode(text, com.google.zxing.BarcodeFormat.AZTEC, 0, 0)
        // Each module is drawn as a 6-pixel square inside a 40-pixel white border.
        val scale = 6; val margin = 40
        val image = java.awt.image.BufferedImage(matrix.width * scale + 2 * margin, matrix.height * scale + 2 * margin, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) {
            // For a 15-module code the image is 15*6+80 = 170 pixels wide, and pixel 46 maps to
            // module (46-40)/6 = 1. Integer division rounds toward zero, so pixels 35 to 39 would
            // also give module 0. The x >= margin check keeps the border white.
            val mx = (x - margin) / scale; val my = (y - margin) / scale
            val dark = x >= margin && y >= margin && mx < matrix.width && my < matrix.height && matrix[mx, my]
            image.setRGB(x, y, if (dark) 0 else 0xFFFFFF)
        }
        return java.io.File.createTempFile("ticket", ".png").also { javax.imageio.ImageIO.write(image, "png", it) }
    }

    @Test
    fun `scanning an orange ticket's barcode with the camera goes on to import it`() {
        // The path is passed through this system property, set before the scanner screen is built
        // and cleared once it has started the next screen.
        System.setProperty("app.camera.frame", aztecImage("ELX-EXT7720002-DAR-KGX").path)
        // Granted up front, so the scanner never asks for camera permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val from = host()
        from.startActivity(Intent(from, PhysicalPelraRexSelectionActivity::class.java))
        val physical = Robolectric.buildActivity(PhysicalPelraRexSelectionActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = physical.findViewById<RecyclerView>(R.id.importOptionsList)
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // Position 1 on the physical-ticket list leads to the paper ticket choices.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val paper = Robolectric.buildActivity(PaperPelraRexSelectionActivity::class.java, shadowOf(physical).nextStartedActivity).setup().get()
        paper.findViewById<View>(R.id.paperRollTicketSelection).performClick()
        val scanner = Robolectric.buildActivity(TicketBarcodeScannerActivity::class.java, shadowOf(paper).nextStartedActivity).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(scanner).nextStartedActivity?.also { next = it } != null }
        System.clearProperty("app.camera.frame")
        assertEquals(TicketImageImportActivity::class.java.name, next!!.component!!.className)
        assertEquals(arrayListOf("ELX-EXT7720002-DAR-KGX"), next!!.getStringArrayListExtra("barcodeBinariesFromScanner"))
    }

    /** A picked document, as the system's file picker hands it back: a content Uri of [type] holding [file]. */
    private fun pickedDocument(file: java.io.File, type: String): android.net.Uri {
        // A content Uri under its own authority, so only the provider registered below serves it.
        val uri = android.net.Uri.parse("content://picked.documents/ticket")
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("picked.documents", object : android.content.ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: android.net.Uri) = type
            // Query, insert, delete and update do nothing. Only getType, and the input stream
            // registered below, give the import something to read.
            override fun query(u: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun insert(u: android.net.Uri, v: android.content.ContentValues?) = null
            override fun delete(u: android.net.Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // Opening the Uri returns a fresh stream over the file on each call.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    private fun eTicketOptions(): Pair<EPelraRexSelectionActivity, RecyclerView> {
        val from = host()
        from.startActivity(Intent(from, EPelraRexSelectionActivity::class.java))
        val screen = Robolectric.buildActivity(EPelraRexSelectionActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.importOptionsList)
        // Laid out at once so the options' view holders exist for the callers' clicks.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        return screen to list
    }

    @Test
    fun `an e-ticket screenshot picked from files is read and goes on to its review`() {
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        val (screen, list) = eTicketOptions()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picker = shadowOf(screen).nextStartedActivity
        // Option 0 must launch the system document picker. Its result is then delivered by hand on
        // the next line.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // receiveResult hands the Uri back to the screen as the picker's result. The screen then
        // starts the image import, built on the next line.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(pickedDocument(aztecImage("ELX-EXT7720001-DON-YRK"), "image/png")))
        val import = Robolectric.buildActivity(TicketImageImportActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(import).nextStartedActivity?.also { next = it } != null }
        assertEquals(PelraRexReviewActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun `the e-ticket options open the collection reference, Google Wallet and other-app screens with the CMS instructions`() {
        // Loads the CMS data first, because the wallet and other-app screens show its
        // instructions.
        home()
        val (screen, list) = eTicketOptions()
        // Each click records one start, which open pops and returns. Calling it for positions 1, 2
        // and 3 in turn checks three screens against one list.
        fun open(position: Int): Intent {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(screen).nextStartedActivity
        }
        assertEquals(GarleTixActivity::class.java.name, open(1).component!!.className)
        val wallet = Robolectric.buildActivity(DeviceWalletImportActivity::class.java, open(2)).setup().get()
        assertEquals("Add a ticket from Google Wallet", wallet.findViewById<TextView>(R.id.deviceWalletImportHeader).text.toString())
        val otherApp = Robolectric.buildActivity(ThirdPartyAppImportActivity::class.java, open(3)).setup().get()
        assertEquals("Add a ticket from another app", otherApp.findViewById<TextView>(R.id.thirdPartyAppImportHeader).text.toString())

        // The share-target link opens the same instructions.
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com/mobile/secret-share-target-ticket-import"))
        val launch = Robolectric.buildActivity(co.uk.peldemex.screen.launch.LaunchActivity::class.java, link).create().get()
        // Drains every intent LaunchActivity recorded and needs only one of them to target the
        // other-app instructions.
        assertTrue(generateSequence { shadowOf(launch).nextStartedActivity }.any { it.component?.className == ThirdPartyAppImportActivity::class.java.name })
    }

    @Test
    fun `a picked image with no ticket barcode ends on the import error screen`() {
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        val (screen, list) = eTicketOptions()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A new TYPE_INT_RGB image is all black, so the picked file is a valid PNG with no barcode
        // in it.
        val blank = java.io.File.createTempFile("photo", ".png").also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(pickedDocument(blank, "image/png")))
        val import = Robolectric.buildActivity(TicketImageImportActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(import).nextStartedActivity?.also { next = it } != null }
        assertEquals(PelraRexErrorActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun `a PDF shared without its file ends on the import error screen`() {
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        val from = host()
        // An ACTION_SEND intent with a PDF type but no attached stream, so the import has nothing
        // to read.
        from.startActivity(Intent(from, TicketImageImportActivity::class.java).setAction(Intent.ACTION_SEND).setType("application/pdf"))
        val import = Robolectric.buildActivity(TicketImageImportActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(import).nextStartedActivity?.also { next = it } != null }
        assertEquals(PelraRexErrorActivity::class.java.name, next!!.component!!.className)
    }

    private fun shownDialog(): androidx.appcompat.app.AlertDialog {
        // Waits until the latest dialog is showing. The cast then fails the test if that dialog is
        // not an AppCompat AlertDialog.
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun `a signed-out customer is asked to sign in and the import closes`() {
        // No signIn call is made here, which this test depends on.
        val from = host()
        from.startActivity(Intent(from, TicketImageImportActivity::class.java).putExtra("barcodeBinariesFromScanner", arrayListOf("ELX-EXT7720001-DON-YRK")))
        val import = Robolectric.buildActivity(TicketImageImportActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val dialog = shownDialog()
        assertEquals("Please sign in to import a ticket.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Pressing the positive button must end the import, which is checked once the looper has
        // idled.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(import.isFinishing)
    }

    @Test
    fun `a picked file of unknown type is reported and not imported`() {
        val (screen, list) = eTicketOptions()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // No provider is registered for this authority, so the screen cannot learn the file's
        // type.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://nowhere/ticket")))
        assertEquals("We couldn't open that file.", shownDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No screen may start after the message, so nothing is imported.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /** Taps the innermost clickable Compose node that shows [text]. */
    private fun clickText(activity: Activity, text: String) {
        // Called for its forced draw, so lazy items are composed before the tree is searched. The
        // list it returns is not used.
        composeTexts(activity)
        // Expects the Compose host to be the first child of the content view's first child, the
        // same path composeTexts takes.
        val root = activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val owner = (root.getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest).semanticsOwner
        fun texts(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            n.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.map { it.text } + n.children.flatMap(::texts)
        fun find(n: androidx.compose.ui.semantics.SemanticsNode): androidx.compose.ui.semantics.SemanticsNode? = n.children.firstNotNullOfOrNull(::find)
            ?: n.takeIf { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config && text in texts(it) }
        find(owner.unmergedRootSemanticsNode)!!.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
    }

    /** The texts a Compose screen shows (its semantics tree). */
    private fun composeTexts(activity: Activity): List<String> {
        val root = activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val compose = root.getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest
        // Compose measures (and so composes a lazy list's items) as it draws; nothing draws under Robolectric.
        compose.view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(compose.view.width, compose.view.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val owner = compose.semanticsOwner
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            node.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap(::walk)
        return walk(owner.unmergedRootSemanticsNode)
    }
}
