/*
 * Operations a presenter drives on a form screen: page switching, field display, loading and
 * success states, colours and theme. setFormPresenter links the view back to its presenter.
 */
package app.form2

import android.os.Parcelable
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import app.form2.FormPresenter as BaseFormPresenter
import java.util.ArrayList

interface FormView {

    fun showPage(pageIndex: Int)

    /**
     * Both the list and its elements may be null.
     */
    fun showFields(inputFields: ArrayList<out Parcelable?>?)

    fun setPageIndex(pageIndex: Int)

    fun showLoading()

    fun showSuccess()

    fun setColor(selectedColorResId: Int, adjacentColorResId: Int, unselectedColorResId: Int)

    /**
     * Sets the [BaseFormPresenter] for this [FormView].
     */
    fun setFormPresenter(formPresenter: BaseFormPresenter)

    /**
     * Sets the theme view with [UbInternalTheme]
     */
    fun setTheme(theme: UbInternalTheme)

}
