/*
 * View contract the presenter drives: page loading with headers or cookies, going back, web-view
 * teardown and the payment and completion screens.
 */
package dranera

import app.presenter.MvpView

interface DraneRa: MvpView {
    fun getUrl(): String?
    fun setHeaders(headers: Map<String, String?>?)
    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?)
    fun authenticateAndLoad(
        cookies: List<WebViewCookie>,
        urlToLoad: String?,
        onCookiesCleared: () -> Unit
    )
    
    fun navigateBack()
    fun destroyWebView()
    fun reloadPage()
    fun showPaymentError()
    fun showPollComplete()
    fun showTicketsComplete()
}
