/*
 * Fills the About screen: a toolbar whose back button goes through the activity's back dispatcher,
 * the version text, a policy item that opens a BrowserFragment through the base class, and a
 * button for the consent privacy options. That button shows only when the consent information says
 * privacy options are required, and a tap opens the consent form.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.UserMessagingPlatform
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.databinding.FragAboutBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding

class AboutFragment() : BaseBindingFragment<FragAboutBinding>(FragAboutBinding::inflate) {
    private lateinit var toolbarBinding: ToolbarBackBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // toolbar
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        with(toolbarBinding) {
            title.setText(R.string.about)
            back.setOnClickListener {
                activity?.run {
                    onBackPressedDispatcher?.onBackPressed()
                }
            }
        }
        // content
        with(binding) {
            aboutVersion.text = "1.0.6"
            aboutPolicy.setOnClickListener {
                showFragment(
                    BrowserFragment(resources.getString(R.string.policy), "https://docs.example/policy-docs/privacy.html"),
                    "BrowserFragment"
                )
            }
            // Checked once when the view is created; a change in consent status later does not
            // update the button until the view is created again.
            changePolicy.visibility =
                if (AdRepo.instance.consentInformation.privacyOptionsRequirementStatus == PrivacyOptionsRequirementStatus.REQUIRED) View.VISIBLE else View.GONE
            changePolicy.setOnClickListener {
                activity?.let {
                    // The empty callback ignores the form's result and any error it reports.
                    UserMessagingPlatform.showPrivacyOptionsForm(it) {}
                }
            }
        }
    }
}
