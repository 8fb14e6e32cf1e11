/*
 * Shows a web page inside a fragment with a back toolbar. The title and URL come from the second
 * constructor and are written to the saved-state bundle. onViewCreated reads them back before it
 * sets up the toolbar and the WebView, so a fragment rebuilt through the empty constructor still
 * loads the same page.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.teltezo.tunnel.connect.databinding.FragBrowserBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding

class BrowserFragment() : BaseBindingFragment<FragBrowserBinding>(FragBrowserBinding::inflate) {

    var title: String = ""
    var url: String = ""

    /**
     * Fragments are recreated through the empty constructor, so these values outlive recreation
     * only by way of the saved bundle.
     */
    constructor(title: String, url: String) : this() {
        this.title = title
        this.url = url
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("web_title_key", title)
        outState.putString("web_url_key", url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A saved value replaces the field. If the bundle is null or has no key, the constructor
        // value stays, so a first launch keeps the URL it was given.
        title = savedInstanceState?.getString("web_title_key") ?: title
        url = savedInstanceState?.getString("web_url_key") ?: url

        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.apply {
            title.setText(this@BrowserFragment.title)
            back.setOnClickListener {
                finish()
            }
        }

        binding.webView.apply {
            // Zero is fully transparent, so the layout behind the page shows through.
            setBackgroundColor(0)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            isScrollbarFadingEnabled = false
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                setNeedInitialFocus(false)
                loadWithOverviewMode = true
                displayZoomControls = false
                useWideViewPort = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportZoom(true)
                allowFileAccess = true
                builtInZoomControls = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }

            // With a plain WebViewClient set, links open inside this WebView instead of in another
            // app.
            webViewClient = WebViewClient()

        }


        binding.webView.loadUrl(url)
    }

    lateinit var toolbarBinding: ToolbarBackBinding
}
