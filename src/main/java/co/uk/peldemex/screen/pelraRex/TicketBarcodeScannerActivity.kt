/*
 * Scans an Aztec barcode from the back camera and hands its text to presenter.onBarcodeScanned.
 * showScannedBarcode then opens TicketImageImportActivity with a value. onStart checks the camera
 * permission and either starts the camera or requests access. onRequestPermissionsResult starts
 * the camera once access is granted, or shows an alert that closes the screen. onResume starts it
 * again whenever permission is held. startCamera binds a preview and an ImageAnalysis whose
 * BarcodeAnalyzer runs on cameraExecutor, and the first decoded value ends scanning.
 */
package co.uk.peldemex.screen.pelraRex

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import app.util.appComponent
import aldadex.BarcodeCameraBasePresenter
import aldadex.BarcodeCameraView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.presenter.AlertAction
import uk.co.icectoc.customer.R

class TicketBarcodeScannerActivity : PelraRexBaseActivity(), BarcodeCameraView {

    lateinit var presenter: BarcodeCameraBasePresenter

    companion object {
        const val defaultCode = 0
    }

    /**
     * CameraX supplies the provider asynchronously, so binding happens in a listener on the main
     * executor. Each run unbinds everything before binding, so calls from both onStart and
     * onResume end with one preview and one analysis bound to this activity's lifecycle.
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                val previewView = findViewById<PreviewView>(R.id.previewView)
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(previewView.surfaceProvider)
                }
                // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed, so
                // the analyzer works on the newest frame.
                val imageAnalysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build().also { analysis ->
                        analysis.setAnalyzer(
                            cameraExecutor, BarcodeAnalyzer { barcode ->
                                clickGuard.lastClickTime = SystemClock.uptimeMillis()
                                logger.debug("Barcode detected with binary $barcode")
                                // Stop scanning once a barcode has been read
                                analysis.clearAnalyzer()
                                // This stops the preview as well as the analysis. Both return only
                                // if startCamera runs again, for example from the next onResume.
                                cameraProvider.unbindAll()
                                presenter.onBarcodeScanned(barcode)
                            }
                        )
                    }
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    imageAnalysis, preview
                )
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Decodes one camera frame at a time and reports the raw value of the first Aztec code found.
     * A frame with no image, no barcode or no raw value produces no callback.
     */
    class BarcodeAnalyzer(
        val onBarcodeDetected: (String) -> Unit
    ) : ImageAnalysis.Analyzer {

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(imageProxy: ImageProxy) {
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val rotation: Int = imageProxy.imageInfo.rotationDegrees
                val inputImage = InputImage.fromMediaImage(mediaImage, rotation)
                // A new scanner client limited to Aztec is built for every frame. The ML Kit task
                // listeners registered without an executor run on the main thread, so
                // onBarcodeDetected is called there.
                BarcodeScanning.getClient(
                    BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_AZTEC).build()
                )
                    .process(inputImage)
                    .addOnSuccessListener { barcodes ->
                        barcodes.firstOrNull()?.rawValue?.let { onBarcodeDetected(it) }
                    }
                    // The frame must be released whether or not scanning succeeded
                    .addOnCompleteListener { imageProxy.close() }
            } else {
                // A frame without an image is closed at once, because CameraX delivers no further
                // frames to the analyzer until the current one is closed.
                imageProxy.close()
            }
        }
    }

    /**
     * Created once in onStart and reused across restarts. It runs the analyzer and is shut down in
     * onDestroy.
     */
    lateinit var cameraExecutor: ExecutorService

    override fun showScannedBarcode(barcode: String) {
        navigateTo(
            intent = Intent(this, TicketImageImportActivity::class.java).apply {
                // The single scanned value is wrapped in an ArrayList under this key, so the next
                // screen receives a list of one.
                putExtra("barcodeBinariesFromScanner", arrayListOf(barcode))
            },
            options = null
        )
    }

    override fun showLoading() {
        finish()
    }

    override fun onBackPressed() {
        clickGuard.perform {
            presenter.onBackClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_view_aztec_code_ticket_import)
        presenter = appComponent().ticketBarcodeScannerPresenter()
        presenter.takeView(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickGuard.wrap {
            presenter.onBackClicked()
        })
        window.navigationBarColor = getColor(R.color.black)
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        presenter.dropView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: kotlin.Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // This matches the request code passed to requestPermissions in onStart. The result is
        // checked by querying the permission again rather than by reading grantResults.
        if (requestCode == 10) {
            if (ContextCompat.checkSelfPermission(
                    baseContext, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            } else {
                run {
                    showAlertDialog(
                        title = "Camera unavailable",
                        message = "This page requires a camera to function",
                        AlertAction(
                            title = "OK",
                            handler = action@{
                                // Tapping OK closes the scanner, since it cannot work without the
                                // camera.
                                finish()
                            }
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After a grant, onResume may also start the camera alongside the permission callback. The
        // unbindAll in startCamera leaves only the latest binding in place.
        if (ContextCompat.checkSelfPermission(
                baseContext, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    override fun onStart() {
        super.onStart()

        if (ContextCompat.checkSelfPermission(
                baseContext, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                10
            )
        }

        // The guard keeps one executor for the activity's life, so later onStart calls do not
        // create another.
        if (!::cameraExecutor.isInitialized) {
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }
}
