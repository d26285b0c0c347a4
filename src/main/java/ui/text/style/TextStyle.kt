/*
 * Holds text styling as a character-level SpanStyle, a ParagraphStyle and an optional platform
 * style. The convenience constructors sort single attributes into the two parts: textAlign and
 * lineHeight go to the paragraph part and the rest go to the span part. merge combines two styles
 * part by part, and equals, hashCode and toString all read through those parts.
 */
package ui.text.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import app.util.PlatformTextStyle

/**
 * The primary form, through which every other constructor and merge create instances.
 */
class TextStyle(
    internal val spanStyle: SpanStyle,
    internal val paragraphStyle: ParagraphStyle,
    @Suppress("DEPRECATION") internal val platformStyle: PlatformTextStyle?
) {
    /**
     * Builds a style from two ready-made parts with no platform style.
     */
    constructor(
        spanStyle: SpanStyle,
        paragraphStyle: ParagraphStyle
    ) : this(spanStyle, paragraphStyle, null)

    /**
     * Sets only the span attributes listed here plus lineHeight, and the other attributes keep the
     * default values of SpanStyle and ParagraphStyle.
     */
    constructor(
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        lineHeight: TextUnit = TextUnit.Unspecified
    ) : this(
        spanStyle = SpanStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing
        ),
        paragraphStyle = ParagraphStyle(lineHeight = lineHeight)
    )

    /**
     * A wider form that adds fontStyle, textDecoration and background to the span part and
     * textAlign to the paragraph part.
     */
    constructor(
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        fontStyle: FontStyle? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textDecoration: TextDecoration? = null,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        background: Color = Color.Unspecified
    ) : this(
        spanStyle = SpanStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            background = background
        ),
        paragraphStyle = ParagraphStyle(
            textAlign = textAlign,
            lineHeight = lineHeight
        )
    )

    /**
     * Default uses only unspecified or null attributes, and merge treats an argument equal to it
     * as having nothing to add.
     */
    companion object {
        /**
         * Default text style
         */
        val Default: TextStyle = TextStyle()
    }

    /**
     * Merges [this] [TextStyle] with [other]. Returns the merged [TextStyle].
     *
     * @param other the [TextStyle] to be merged with [this].
     * @return the merged [TextStyle]
     */
    fun merge(other: TextStyle? = null): TextStyle {
        // The comparison uses equals, so any style whose three parts match the default returns
        // this unchanged, not only the Default instance itself.
        if (other == null || other == Default) return this

        // Each part merges by its own rules, where the attributes other sets take precedence. The
        // platform style comes from other unless it is null, so merging a style with P1 into one
        // with P2 gives P1, and merging a style with null into one with P2 keeps P2.
        return TextStyle(
            spanStyle = spanStyle.merge(other.spanStyle),
            paragraphStyle = paragraphStyle.merge(other.paragraphStyle),
            platformStyle = other.platformStyle ?: platformStyle
        )
    }

    /**
     * Equals comparison override.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStyle) return false

        if (spanStyle != other.spanStyle) return false
        if (paragraphStyle != other.paragraphStyle) return false
        // Two styles are equal only when all three parts match, and two null platform styles count
        // as a match.
        if (platformStyle != other.platformStyle) return false

        return true
    }

    /**
     * Hash code override.
     */
    override fun hashCode(): Int {
        // Combines the same three parts that equals compares, in the same order, with multiplier
        // 31. Equal styles therefore hash alike, and a null platform style adds 0.
        var result = spanStyle.hashCode()
        result = 31 * result + paragraphStyle.hashCode()
        result = 31 * result + (platformStyle?.hashCode() ?: 0)
        return result
    }

    /**
     * Provides a representation of the object.
     */
    override fun toString(): String {
        // Lists span attributes and then paragraph attributes, and lineHeightStyle is always
        // printed as null.
        return "TextStyle(" +
                "color=${spanStyle.color}, " +
                "brush=${spanStyle.brush}, " +
                "alpha=${spanStyle.alpha}, " +
                "fontSize=${spanStyle.fontSize}, " +
                "fontWeight=${spanStyle.fontWeight}, " +
                "fontStyle=${spanStyle.fontStyle}, " +
                "fontSynthesis=${spanStyle.fontSynthesis}, " +
                "fontFamily=${spanStyle.fontFamily}, " +
                "fontFeatureSettings=${spanStyle.fontFeatureSettings}, " +
                "letterSpacing=${spanStyle.letterSpacing}, " +
                "baselineShift=${spanStyle.baselineShift}, " +
                "textGeometricTransform=${spanStyle.textGeometricTransform}, " +
                "localeList=${spanStyle.localeList}, " +
                "background=${spanStyle.background}, " +
                "textDecoration=${spanStyle.textDecoration}, " +
                "shadow=${spanStyle.shadow}, " +
                "drawStyle=${spanStyle.drawStyle}, " +
                "textAlign=${paragraphStyle.textAlign}, " +
                "textDirection=${paragraphStyle.textDirection}, " +
                "lineHeight=${paragraphStyle.lineHeight}, " +
                "textIndent=${paragraphStyle.textIndent}, " +
                "platformStyle=$platformStyle, " +
                "lineHeightStyle=null, " +
                "lineBreak=${paragraphStyle.lineBreak}, " +
                "hyphens=${paragraphStyle.hyphens}, " +
                "textMotion=${paragraphStyle.textMotion}" +
                ")"
    }
}

// The served SpanStyle/ParagraphStyle predate these attributes: a solid colour has no brush and its
// own alpha, and the later attributes are unset.
private val SpanStyle.brush: Any? get() = null
/**
 * The alpha shown by toString is the alpha channel of the span's color.
 */
private val SpanStyle.alpha: Float get() = color.alpha
private val SpanStyle.drawStyle: Any? get() = null
private val ParagraphStyle.lineBreak: Any? get() = null
private val ParagraphStyle.hyphens: Any? get() = null
private val ParagraphStyle.textMotion: Any? get() = null
