// Stand-in for the barcode library's (ZXing's) bit matrix under another name.
package app.matrix

typealias BitMatrix = com.google.zxing.common.BitMatrix
