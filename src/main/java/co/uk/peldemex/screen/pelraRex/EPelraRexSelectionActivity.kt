/*
 * Lets the user choose how to import a ticket and opens the matching route. The routes are the
 * collection reference screen, a third-party app screen, the device wallet instructions, or the
 * system document picker. The presenter supplies the options, which a RecyclerView shows through
 * PelraRexOptionAdapter. It also calls back into the show methods here when an option is chosen. A
 * file picked in the document picker comes back through onActivityResult. There its MIME type is
 * looked up, and the file is either reported as an error or passed on to
 * TicketImageImportActivity. The presenter is attached in onCreate and dropped in onDestroy, and
 * the back key calls onCloseClicked.
 */
package co.uk.peldemex.screen.pelraRex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.ui.PelraRexOptionContent
import app.tellenex.DeviceTicketPresenter
import app.tellenex.DeviceTicketView
import kotlinx.android.synthetic.main.activity_ticket_import_selection.*
import pelrarex.EPelraRexBackAction
import pelrarex.PelraRexOptionAdapter
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class EPelraRexSelectionActivity : PelraRexBaseActivity(), DeviceTicketView {

    lateinit var presenter: DeviceTicketPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ticket_import_selection)

        toolbar.setTitle(R.string.e_ticket_import_selection_title)

        importOptionsTitle.setText(R.string.e_ticket_import_selection_header)

        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(
            EPelraRexBackAction(this)
        ))

        presenter = ComponentProvider[this].deviceTicketPresenter
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onBackPressed() {
        clickDebouncer.debounceOnBack {
            presenter.onCloseClicked()
        }
    }

    override fun close() {
        finish()
    }

    override fun showCollectionReference() {
        // The presenter is told about the selection before navigation starts, and this screen
        // stays on the back stack.
        presenter.onCollectionReferenceSelected()
        val i = Intent(this, GarleTixActivity::class.java)
        val transition = ActivityOptionsCompat
            .makeCustomAnimation(applicationContext, R.anim.slide_in_right, R.anim.slide_out_left).toBundle()
        startActivity(i, transition)

    }

    /**
     * These getters read the resource on every access, so they follow the current locale and
     * configuration.
     */
    override val deviceWalletTitle: String get() = getString(R.string.google_wallet_import_title)

    override val deviceWalletDescription: String get() =
        getString(R.string.google_wallet_import_description)

    override fun showThirdPartyApp() {
        val intent = Intent(this, ThirdPartyAppImportActivity::class.java)

        val transition = ActivityOptionsCompat
            .makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )

        startActivityWithOptions(intent, transition)
    }

    override fun showDeviceWallet() {
        val transition = ActivityOptionsCompat.makeCustomAnimation(
            applicationContext,
            R.anim.slide_in_right,
            R.anim.slide_out_left
        ).toBundle()
        startActivity(Intent(this, DeviceWalletImportActivity::class.java), transition)
    }

    override fun showFileUpload() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val mimeTypes = arrayOf("image/*", "application/pdf")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, "false")
        // The chosen document comes back to onActivityResult under OPEN_SHARE_RESULT.
        startActivityForResult(intent, OPEN_SHARE_RESULT)
    }

    override fun showOptions(options: List<PelraRexOptionContent>) {
        // A new layout manager and adapter are set on each call, so a later call replaces the
        // whole list instead of merging into it.
        importOptionsList.layoutManager = LinearLayoutManager(this)
        importOptionsList.adapter = PelraRexOptionAdapter(options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results for any other request code, including 14 from the import
        // screen, fall through with no action.
        if (requestCode == OPEN_SHARE_RESULT && resultCode == Activity.RESULT_OK) {
            val albumUri = data?.data
            // type is null when the picker returned no URI or the resolver reports no type, and
            // both cases go to onFilePickerError.
            val type = albumUri?.let {
                contentResolver.getType(it)
            }

            if (type == null) {
                presenter.onFilePickerError()
            } else {
                // The presenter receives the resolved MIME type, for example "image/jpeg" or
                // "application/pdf".
                presenter.onSearchText(type)
                val shareFileForImport = Intent(this, TicketImageImportActivity::class.java).apply {
                    action = Intent.ACTION_ATTACH_DATA
                    setType(type)
                    // The picked URI is forwarded as EXTRA_STREAM, with the boolean extra
                    // TPT_IS_FROM_FILE_PICKER set to true.
                    putExtra(Intent.EXTRA_STREAM, albumUri)
                    putExtra("TPT_IS_FROM_FILE_PICKER", true)
                }

                val activityOptions = ActivityOptionsCompat
                    .makeCustomAnimation(this.applicationContext, R.anim.slide_in_right, R.anim.slide_out_left)
                    .toBundle()

                startActivityForResult(shareFileForImport, 14, activityOptions)
            }
        }
    }

    companion object {
        /**
         * This request code separates the document picker result from other results that reach
         * onActivityResult.
         */
        private const val OPEN_SHARE_RESULT = 144
    }
}
