/*
 * Enumerates the specific ways a ticket import can fail: reading the share, decoding an image or
 * PDF, extracting an Apple Wallet pass, detecting barcodes, and ticket eligibility. Each case maps
 * to a coarser PelraRexErrorType held in errorCode. PelraRexState2.setError reports the specific
 * value and stores only errorCode, so many distinct causes end up as QR_INVALID.
 */
package app.pelrarex

/**
 * errorCode is the only per-constant data. Two constants may share a code, so the code alone
 * cannot recover which specific failure occurred.
 */
enum class ImportError(val errorCode: PelraRexErrorType) {

	IOS_SHARE_UNABLE_READ_APP_GROUP(PelraRexErrorType.QR_INVALID),
	SHARE_IMAGE_NO_IMAGE_DATA(PelraRexErrorType.QR_INVALID),
	SHARE_COULD_NOT_CONVERT_TO_UIIMAGE(PelraRexErrorType.QR_INVALID),
	SHARE_COULD_NOT_CONVERT_TO_JPEG(PelraRexErrorType.QR_INVALID),
	SHARE_LOAD_PDF_FAILED(PelraRexErrorType.QR_INVALID),
	SHARE_PDF_NO_PAGES(PelraRexErrorType.QR_INVALID),

	// Apple Wallet paths
	APPLE_WALLET_SHARE_NO_ZIP_ARCHIVE(PelraRexErrorType.QR_INVALID),
	APPLE_WALLET_ZIP_EXTRACT_FAILED(PelraRexErrorType.QR_INVALID),
	APPLE_WALLET_SHARE_NO_PASS_JSON(PelraRexErrorType.QR_INVALID),
	APPLE_WALLET_SHARE_NO_BARCODE(PelraRexErrorType.QR_INVALID),

	FILE_SHARE_NULL_URI(PelraRexErrorType.QR_INVALID),
	FILE_SHARE_BAD_FILE_TYPE(PelraRexErrorType.QR_INVALID),
	NULL_IMAGE_FROM_URL_IOS(PelraRexErrorType.QR_INVALID),
	NULL_PDF_FROM_URL_IOS(PelraRexErrorType.QR_INVALID),
	EXCEPTION_EXTRACTING_IMAGE_BARCODES(PelraRexErrorType.QR_INVALID),
	EXCEPTION_EXTRACTING_PDF_BARCODES(PelraRexErrorType.QR_INVALID),
	NO_FILE_SHARED(PelraRexErrorType.QR_INVALID),
	BARCODE_REQUEST_ERROR(PelraRexErrorType.QR_INVALID),
	NO_BARCODE_DETECTED(PelraRexErrorType.QR_INVALID),
	BARCODE_FAILURES_FROM_CBE(PelraRexErrorType.QR_INVALID),
	/**
	 * Only the CTR request failure maps to CTR_INVALID; barcode request failures map to
	 * QR_INVALID.
	 */
	CTR_REQUEST_ERROR(PelraRexErrorType.CTR_INVALID),
	ALREADY_IMPORTED(PelraRexErrorType.ALREADY_IMPORTED),
	DATE_INVALID(PelraRexErrorType.DATE_INVALID),
	TICKET_CANCELLED(PelraRexErrorType.TICKET_CANCELLED),
	IS_CBE_TICKET(PelraRexErrorType.IS_CBE_TICKET),
	NOT_LNER(PelraRexErrorType.NOT_LNER),
	/**
	 * A multi-page PDF and an image holding several barcodes both produce MULTIPLE_BARCODES.
	 */
	MULTI_PAGE_PDF(PelraRexErrorType.MULTIPLE_BARCODES),
	MULTIPLE_BARCODES_IN_IMAGE(PelraRexErrorType.MULTIPLE_BARCODES),
	IMAGE_CORRUPTED(PelraRexErrorType.QR_INVALID),
	UNKNOWN_ERROR(PelraRexErrorType.UNKNOWN_ERROR)

}
