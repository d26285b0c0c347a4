/*
 * Takes a file shared into the activity by intent, finds Aztec barcodes in it with an ML Kit
 * scanner on an IO coroutine, and passes their raw strings to the presenter. Images are scanned
 * directly, while PDFs are first rendered page by page into bitmaps. Each scan reports image sizes
 * to the presenter and may rescan an upscaled copy when nothing is found. The presenter then
 * drives navigation through the view callbacks, which start further importer screens with the base
 * activity's request code 14.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import app.tellenex.TicketImageImportBasePresenter
import app.tellenex.TicketImageImportView
import app.pelrarex.ImportError
import app.util.ComponentProvider
import app.util.DimensionUtils
import co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min

class TicketImageImportActivity :
    PelraRexBaseActivity(),
    TicketImageImportView,
    CoroutineScope {

    /**
     * Coroutines launched here default to the main thread and are children of the SupervisorJob,
     * so one failing child does not cancel the others, and onDestroy can cancel them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope
    private val scope = SupervisorJob()
    lateinit var presenter: TicketImageImportBasePresenter
    /**
     * Multiplier for PDF page rendering: a 600x800 page becomes a 6000x8000 bitmap.
     */
    private val renderScale = 10
    private val barcodeScanner = DimensionUtils.createScanner(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_AZTEC).build()
    )


    /**
     * Only ACTION_SEND and ACTION_ATTACH_DATA intents are handled; any other action reports
     * NO_FILE_SHARED and stops.
     */
    override fun showImagePicker() {
        if (intent.action != Intent.ACTION_SEND && intent.action != Intent.ACTION_ATTACH_DATA) {
            presenter.onImageResult(ImportError.NO_FILE_SHARED)
            return
        }

        // The stream extra is read as any Parcelable and then cast, so a value that is not a Uri
        // becomes null and is later reported as FILE_SHARE_NULL_URI.
        val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        val isFromFilePicker = intent.getBooleanExtra("TPT_IS_FROM_FILE_PICKER", false)

        // scanBarcodes blocks on Tasks.await, so the whole import runs on Dispatchers.IO instead
        // of the main thread.
        launch(Dispatchers.IO) {
            val type = intent.type
            when {
                type?.startsWith("image/") == true -> {
                    // The presenter is not told about the selection when the intent carries the
                    // TPT_IS_FROM_FILE_PICKER flag.
                    if (!isFromFilePicker) {
                        presenter.onImageSelected(type, referrer?.toString())
                    }
                    if (imageUri == null) {
                        presenter.onImageResult(ImportError.FILE_SHARE_NULL_URI)
                    } else {
                        try {
                            val barcodes = scanBarcodes(InputImage.fromFilePath(this@TicketImageImportActivity, imageUri))
                            runOnUiThread { submitBarcodeValues(barcodes) }
                        } catch (t: Error) {
                            logger.warn("Failed to read barcodes from image: $t")
                            logger.logException(t)
                            presenter.onImageResult(ImportError.EXCEPTION_EXTRACTING_IMAGE_BARCODES)
                        } catch (e: NullPointerException) {
                            logger.warn("Failed to convert image uri to bitmap: $e")
                            logger.logException(e)
                            presenter.onImageResult(ImportError.IMAGE_CORRUPTED)
                        } catch (e: Exception) {
                            logger.warn("Failed to read barcodes from image: $e")
                            logger.logException(e)
                            presenter.onImageResult(ImportError.EXCEPTION_EXTRACTING_IMAGE_BARCODES)
                        }
                    }
                }
                type == "application/pdf" -> {
                    if (!isFromFilePicker) {
                        presenter.onImageError(referrer?.toString())
                    }
                    if (imageUri != null) {
                        try {
                            val fileDescriptor = contentResolver.openFileDescriptor(imageUri, "r")
                            // use closes the descriptor even when rendering throws.
                            fileDescriptor?.use { renderPdfPages(it) }
                        } catch (t: Error) {
                            logger.warn("Failed to read barcodes from pdf: $t")
                            logger.logException(t)
                            presenter.onImageResult(ImportError.EXCEPTION_EXTRACTING_PDF_BARCODES)
                        } catch (e: Exception) {
                            logger.warn("Failed to read barcodes from pdf: $e")
                            logger.logException(e)
                            presenter.onImageResult(ImportError.EXCEPTION_EXTRACTING_PDF_BARCODES)
                        }
                    } else {
                        presenter.onImageResult(ImportError.FILE_SHARE_NULL_URI)
                    }
                }
                else -> throw Exception("The file being imported was not a pdf or image. This shouldn't be possible. Type: $type")
            }
        }
    }

    /**
     * A multi-page PDF is rejected with MULTI_PAGE_PDF unless presenter.isImageValid() returns
     * true. Otherwise barcodes from every page go into one list, which is submitted once.
     */
    fun renderPdfPages(it: ParcelFileDescriptor) {
        PdfRenderer(it).use {
            if (it.pageCount > 1 && !presenter.isImageValid()) {
                presenter.onImageResult(ImportError.MULTI_PAGE_PDF)
                return
            }

            val result = ArrayList<Barcode>()
            for (i in 0 until it.pageCount) {
                // PdfRenderer allows only one open page at a time, so each page is closed by use
                // before the next one is opened.
                it.openPage(i).use {
                    // ARGB_8888 uses 4 bytes per pixel, so a 600x800 page at scale 10 needs
                    // 6000*8000*4 = 192,000,000 bytes.
                    val bmp: Bitmap = Bitmap.createBitmap(it.width * renderScale, it.height * renderScale, Bitmap.Config.ARGB_8888)
                    it.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    result.addAll(scanBarcodes(InputImage.fromBitmap(bmp, 0)))
                }
            }
            // view updates must happen on the UI thread
            runOnUiThread { submitBarcodeValues(result) }
        }
    }

    /**
     * Blocks the calling thread until the scanner task finishes, so it must be called off the main
     * thread.
     */
    fun scanBarcodes(image: InputImage): List<Barcode> {
        val barcodes = Tasks.await(
            barcodeScanner.process(
                image
            )
        )
        if (barcodes.isNotEmpty()) {
            presenter.onImageUploaded(image.width, image.height)
        } else {
            presenter.onImageProgress(image.width, image.height)
        }
        // The presenter's count is used as a pixel threshold. If nothing was found and the longer
        // side is below it, the image is upscaled by an integer factor. For example, with a
        // threshold of 1000, a 300x400 image gets 1000/300+1 = 4 and is rescanned at 1200x1600.
        // Only the rescan's result is returned.
        val maximumSize = presenter.getImageCount()
        if (barcodes.isEmpty() && max(image.width, image.height) < maximumSize) {
            val scale = (maximumSize/min(image.width, image.height)) + 1
            val scaledBitmap = Bitmap.createScaledBitmap(image.bitmapInternal!!, image.width*scale, image.height*scale, true)
            val scaledInput = InputImage.fromBitmap(scaledBitmap, 0)
            val newBarcodes = Tasks.await(
                barcodeScanner.process(
                    scaledInput
                )
            )
            if (newBarcodes.isNotEmpty()) {
                presenter.onImageSlotCleared(scaledInput.width, scaledInput.height, scale)
            } else {
                presenter.onImageSlotChanged(scaledInput.width, scaledInput.height, scale)
            }
            return newBarcodes
        }
        return barcodes
    }

    /**
     * Barcodes with no raw value are dropped. An empty list is still passed on to the presenter.
     */
    fun submitBarcodeValues(result: List<Barcode>) {
        val images = ArrayList<String>()
        for (i in result) {
            i.rawValue?.let { images.add(it) }
        }
        presenter.onImagesReady(images)
    }

    override fun close() {
        finish()
    }

    /**
     * The view callbacks start the next screens through startWithTransition, so their result codes
     * come back to the base activity's onActivityResult.
     */
    override fun showSuccess() {
        startWithTransition(Intent(this, PelraRexJourneySearchActivity::class.java), null)
    }

    override fun showRetry() {
        startWithTransition(Intent(this, PelraRexReviewActivity::class.java), null)
    }

    /**
     * Chooses between the many-ineligible screen and the error screen, sliding in from the right.
     */
    override fun setLoading(manyIneligible: Boolean) {
        val options = ActivityTransitions.create(this, R.anim.slide_in_right, R.anim.slide_out_left)
        if(manyIneligible) {
            startWithTransition(Intent(this, PelraRexManyIneligibleActivity::class.java), options)
        } else{
            startWithTransition(Intent(this, PelraRexErrorActivity::class.java),options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter has to exist and receive the pending barcodes from the scanner extra (an
        // empty list if absent) before takeView attaches this view.
        presenter = ComponentProvider.get(this).ticketImageImportPresenter()
        presenter.setPendingBarcodes(intent.getStringArrayListExtra("barcodeBinariesFromScanner")?.toList() ?: listOf())

        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the job stops any scan still running before the scanner is closed and the
        // view is dropped.
        scope.cancel()
        barcodeScanner.close()
        presenter.dropView()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
