/*
 * Provides byte-range checks and comparisons for buffers, plus accessibility helpers that attach a
 * RoleDescriptionDelegate to views. markHeadings goes through setAccessibilityRole into
 * setAccessibilityRoleWithHint, so every role is set through that one delegate.
 */
package app.util

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

import app.accessibility.RoleDescriptionDelegate

import com.google.android.gms.internal.measurement.zzaio as zzoj

import okio.ByteString as BufferSource

import views.ViewAccessibility

object ViewUtils: ContextProvider {

  /**
   * There is no bounds check. A range past either array throws ArrayIndexOutOfBoundsException. A
   * byteCount of 0 returns true.
   */
  fun regionMatches(
    thisBuffer: ByteArray,
    thisOffset: Int,
    otherBuffer: ByteArray,
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    for (i: Int in 0 until byteCount) {
      if (thisBuffer.get(i + thisOffset) != otherBuffer.get(i + otherOffset)) {
        return false
      }
    }
    return true
  }

  fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // offset or byteCount is negative if either value is negative. Comparing size - offset avoids
    // overflowing offset + byteCount. Example: size 10, offset 4, byteCount 7 throws, because 6 <
    // 7.
    if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
      throw ArrayIndexOutOfBoundsException(
        "size=" + size + " offset=" + offset + " byteCount=" + byteCount
      )
    }
  }

  fun valueOrSize(source: BufferSource, maxByteCount: Int): Int {
    val finalByteCount: Int
    // -1234567890 marks "use the whole size"
    if (maxByteCount == -1234567890) {
      finalByteCount = source.size
    } else {
      finalByteCount = maxByteCount
    }
    return finalByteCount
  }

  /**
   * Only direct children are visited. Button is excluded because Button extends TextView.
   */
  fun markHeadings(toolbar: Toolbar) {
    for (view: View in toolbar.children) {
      if ((view is TextView) && (view !is Button)) {
        setAccessibilityRole(view, 6)
      }
    }
    return
  }

  fun setAccessibilityRole(view: View, role: Int) {
    // Passes an empty hint string.
    setAccessibilityRoleWithHint(view, role, "")
  }

  fun setAccessibilityRoleWithHint(view: View, accessibilityRole: Int, additionalHintText: String) {
    ViewAccessibility.setDelegate(view, RoleDescriptionDelegate(accessibilityRole, additionalHintText))
  }

  override fun zza(): Any {
    return zzoj.zzf()
  }
}
