package app.home.ui

// 配色：背景、文字與圖示顏色
data class ColourScheme(val backgroundColour: Int, val textColour: Int, val iconColour: Int)
