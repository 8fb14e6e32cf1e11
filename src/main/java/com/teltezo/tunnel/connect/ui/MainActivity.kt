/*
 * Hosts the app's single-activity UI, keeping its fragments in a back stack of tag names and
 * passing lifecycle events to the ad repository. showFragment pushes a name and shows or adds the
 * fragment with that tag. The Back callback and forceBackFragment pop a name, then hide or remove
 * that fragment. The stack is saved as JSON and restored when the activity is recreated. onStart
 * and onStop give AdRepo the top-activity reference and the background flag, and onStop may stop
 * the VPN and post a notification whose tap comes back through handleIntent. Two view-model flows
 * drive the timeout and region dialogs.
 */
package com.teltezo.tunnel.connect.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.github.bravaZo.bg.CatBaseService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.data.Constant
import com.teltezo.tunnel.connect.data.repository.LogRepo
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.ActivityMainBinding
import com.teltezo.tunnel.connect.ui.commonUI.AutoDismissDialog
import com.teltezo.tunnel.connect.ui.fragment.BaseBindingFragment
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import com.teltezo.tunnel.connect.ui.fragment.InterWaitFragment
import com.teltezo.tunnel.connect.utils.DeviceUtil
import com.teltezo.tunnel.connect.viewmodel.MainViewModel

import java.lang.ref.WeakReference
import java.util.Stack

import kotlinx.coroutines.launch

 class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra read by handleIntent; onStop writes 235 under this key into its
         * notification's PendingIntent.
         */
        const val TAG_NOTIFY_TYPE = "whats_notify_type_key"

        /**
         * Bundle key that carries the JSON form of fragmentStack from onSaveInstanceState to
         * onRestoreInstanceState.
         */
        const val FRAGMENT_STACK_KEY = "key_fragmentStack"

    }

    /**
     * Fragments implement this to get the first say on Back; returning true consumes the press, so
     * no fragment is popped.
     */
    interface BackPressHandler {
        fun onBackPressed():Boolean
    }

    lateinit var binding: ActivityMainBinding
    val viewModel: MainViewModel by viewModels()
    /**
     * Fragment tags, top last; each entry is also the FragmentManager tag, so
     * findFragmentByTag(name) finds the live fragment. It is a var because onRestoreInstanceState
     * replaces it.
     */
    var fragmentStack: Stack<String> = Stack()

    /**
     * With an empty stack Back finishes the activity. Otherwise the top fragment may consume the
     * press, else forceBackFragment pops it, and that also finishes when only one entry is left.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if(!fragmentStack.empty()){
                val name = fragmentStack.peek()
                val curFragment = supportFragmentManager.findFragmentByTag(name)
                if(curFragment is BackPressHandler){
                    if(curFragment.onBackPressed()){
                        return;
                    }
                }
                forceBackFragment()
            }else{
                finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // super runs first so views still get the event; only a handled ACTION_DOWN counts as a
        // tap for the timing ad.
        val ret = super.dispatchTouchEvent(ev)
        if (ret && ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val adRepo = AdRepo.instance
            if (adRepo.isTimingAdTimeEnough) {
                // The flag is cleared before the user and profile checks, so one tap uses up the
                // window even when no ad is shown; nothing in this class sets it back to true.
                adRepo.isTimingAdTimeEnough = false
                if (adRepo.isReferUser) {
                    if (MainRepo.getCurrentCatProfile().controlClick == 1){
                        adRepo.triggerShowInterAd(InterWaiter(AdConstant.TIMING_INTERSTITIAL_ID))
                    }
                }
            }
        }
        return ret
    }

    /**
     * Pops only when name is on top; a name lower in the stack, or absent, leaves everything
     * unchanged.
     */
    fun finishTopFragment(name: String){
        if(fragmentStack.contains(name)){
            if(fragmentStack.peek() == name){
                forceBackFragment()
            }
        }
    }

    /**
     * With two or more entries it pops the top and shows the entry now exposed; with one it
     * finishes instead, so the root fragment is never popped. Example: [Home, InterWait] removes
     * InterWait and shows Home.
     */
    fun forceBackFragment(){
        if(fragmentStack.size > 1) {
            val lastFragName = fragmentStack.pop()
            val lastFrag = supportFragmentManager.findFragmentByTag(lastFragName)
            val fragmentName = fragmentStack.peek()
            val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
            val transaction = supportFragmentManager.beginTransaction()
            if (lastFrag != null) {
                // showFragment only rejects a repeat of the current top, so a tag can occur twice.
                // If the popped tag is still lower in the stack, its fragment is hidden rather
                // than removed, so that entry keeps a fragment. Example: [Home, A, Home] pops
                // Home, hides it and shows A.
                if (fragmentStack.contains(lastFragName)) {
                    transaction.hide(lastFrag)
                } else {
                    transaction.remove(lastFrag)
                }
            }
            if (fragment != null) {
                transaction.show(fragment)
            }
            // Allowing state loss lets this run after the state is saved; the change may then be
            // lost on recreation.
            transaction.commitAllowingStateLoss()
        }else{
            finish()
        }
    }

    fun handleIntent(intent: Intent?){
        // A null intent or a missing extra becomes 0, which matches no branch.
        when(intent?.getIntExtra(TAG_NOTIFY_TYPE,0) ?: 0) {
            233->{
                LogRepo.instance.logUserClick(16)
            }
            234 -> {
                LogRepo.instance.logUserClick(17)
                viewModel.mainRepo.connectTimeoutFlag = true
            }
            // opened from the notification posted when the VPN was stopped in background
            235 -> {
                // Action 2 is logged under the same event name that onStop uses with action 1 when
                // it stops the VPN.
                LogRepo.instance
                    .logEvent(Bundle().apply { putInt("action", 2) }, "d2hhdHMuYmFja2dyb3VuZF9zdG9w")
                AdRepo.instance.vpnStopByAd = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches turn off decor fitting so content draws edge to edge: the platform call on
        // R and later, the compat wrapper before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this,onBackPressedCallback)

        // Runs on a fresh create only, so a recreated activity does not handle its launch intent
        // again; onNewIntent covers intents delivered to an existing instance.
        if (savedInstanceState == null) handleIntent(intent)

        // Only on a fresh start. After recreation the FragmentManager restores the fragments and
        // onRestoreInstanceState restores the stack, so adding Home again would duplicate it.
        if (savedInstanceState == null) {
            showFragment(HomeFragment(), "HomeFragment")
        }

        lifecycleScope.launch {
            // STARTED means the timeout dialog only appears while the activity is visible;
            // collection stops in onStop and restarts on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.connectTimeout.collect {
                    if (it) {
                        LogRepo.instance
                            .logEvent(Bundle().apply { putInt("action", 2) }, "d2hhdHMudnBuX2F1dG9fc3RvcA__")
                        val dialog = AutoDismissDialog(this@MainActivity)
                        dialog.setContentView(R.layout.dialog_connect_timeout)
                        dialog.iClickConfirmListener = {
                            LogRepo.instance
                                .logUserClick(18)
                        }
                        dialog.show()
                    }
                }
            }

        }
        lifecycleScope.launch {
            // CREATED keeps this collector running while stopped, so regionDisabled set later in
            // onCreate is still seen.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.regionDisabled.collect {
                    if (it) {
                        val dialog = AutoDismissDialog(this@MainActivity)
                        dialog.setContentView(R.layout.dialog_region_illegal)
                        // Not cancelable, so the dialog can only be left through confirm, which
                        // finishes the activity, or through the long-press gesture.
                        dialog.mIsCancelable = false
                        dialog.iClickConfirmListener = {
                            finish()
                        }
                        dialog.show()
                        // six long presses within short intervals unlock the blocked region
                        dialog.findViewById<ImageView>(R.id.dialog_dec)?.setOnLongClickListener(
                            object : View.OnLongClickListener {
                                var lastClickTime = 0L
                                var clickTimes = 0

                                override fun onLongClick(view: View?): Boolean {
                                    val currentTime = System.currentTimeMillis()
                                    // lastClickTime starts at 0, so the first press always resets
                                    // the count to 1. Trace: presses at 0 s, 2 s, 4.5 s and so on,
                                    // each gap at most 3100 ms, count 1, 2, 3…; a gap over 3100 ms
                                    // starts again at 1. The sixth counted press sets
                                    // isReleaseTest, clears regionDisabled, refreshes the profile
                                    // list and dismisses the dialog.
                                    if ((currentTime - lastClickTime) > 3100L) {
                                        clickTimes = 1
                                    } else {
                                        clickTimes++
                                    }
                                    lastClickTime = currentTime
                                    if (clickTimes == 6) {
                                        viewModel.apply {
                                            mainRepo.isReleaseTest = true
                                            regionDisabled.value = false
                                            mainRepo.updateCatProfileList(false)
                                        }
                                        dialog.dismiss()
                                    }
                                    // Returning true consumes the long press, so no ordinary click
                                    // follows it.
                                    return true
                                }
                            }
                        )
                    }
                }
            }
        }

        viewModel.apply {
            // Once isReleaseTest is true, the MCC check is skipped and regionDisabled is left as
            // it is.
            if (!mainRepo.isReleaseTest) {
                if (Constant.DISABLED_MCC.contains(DeviceUtil.getDeviceMCC(App.context))) {
                    regionDisabled.value = true
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Runtime notification permission exists only on API 33 and later, hence the version
            // check; onStop posts its notification only if the permission is granted.
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }

        viewModel.checkGdpr(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

     override fun onPause() {
         // Cancelling the timing job and clearing the flag stops a tap from starting the timing ad
         // while the activity is paused; onResume schedules it again.
         super.onPause()
         AdRepo.instance.apply {
             timingAdJob?.cancel()
             timingAdJob = null
             isTimingAdTimeEnough = false
         }
     }

     override fun onRestoreInstanceState(savedInstanceState: Bundle) {
         super.onRestoreInstanceState(savedInstanceState)
         // The TypeToken keeps the generic Stack type, which Gson would otherwise lose to erasure.
         val typeToken = object : TypeToken<Stack<String?>>() {}.type
         fragmentStack = Gson().fromJson(
             savedInstanceState.getString(FRAGMENT_STACK_KEY),
             typeToken
         )
     }

     override fun onResume() {
         super.onResume()
         AdRepo.instance.apply {
             if((this@MainActivity as Activity) !is SplashActivity) {
                 isShowingFullAd = false
                 // This branch runs on the first resume after backgrounding that no ad caused. If
                 // an interstitial is ready it is shown; otherwise, if the VPN state and ad rules
                 // allow it, InterWaitFragment opens in the top MainActivity. Both flags are reset
                 // either way, so later resumes don't qualify.
                 if(appHasGoBackground && !appResumeByAd){
                     val code = AdConstant.APP_RESUME_INTERSTITIAL_ID
                     if(AdRepo.isInterReady(code)) {
                         triggerShowInterAd(InterWaiter(code))
                     }else if(isVPNStateAgree(code) && !isAdDisabled(code,"")){
                         // onStart sets topActivityWeak before onResume, so this is normally this
                         // same instance.
                         val top = topActivityWeak?.get()
                         if (top is MainActivity) {
                             top.showFragment(InterWaitFragment(),"InterWaitFragment")
                         }
                     }
                 }
                 appHasGoBackground = false
                 appResumeByAd = false
             }
         }
         AdRepo.instance.scheduleTimingAd()
     }

     override fun onSaveInstanceState(outState: Bundle) {
         outState.putString(FRAGMENT_STACK_KEY, Gson().toJson(fragmentStack))
         super.onSaveInstanceState(outState)
     }

     override fun onStart() {
         super.onStart()
         // A weak reference lets AdRepo reach the foreground activity without keeping it alive
         // once destroyed.
         AdRepo.instance.topActivityWeak = WeakReference(this)
     }

     override fun onStop() {
         super.onStop()
         val adRepo = AdRepo.instance

         // Only the activity still registered as top marks the app as backgrounded; if another
         // activity has replaced the reference, this stop is just a switch between screens.
         if(adRepo.topActivityWeak?.get() == this){
             adRepo.topActivityWeak = null
             adRepo.appHasGoBackground = true
             // While an interstitial is showing, or when the home interstitial is disabled, only
             // the resume ad is preloaded and the VPN keeps running; an already stopped VPN needs
             // nothing.
             if(adRepo.interShow){
                 adRepo.loadResumeInterAd()
                 return
             }
             if(adRepo.isAdDisabled(AdConstant.HOME_INTERSTITIAL_ID,"")){
                 adRepo.loadResumeInterAd()
                 return
             }
             val mainRepo = adRepo.mainRepo
             if(mainRepo.serviceState == CatBaseService.State.Stopped){
                 return
             }
             mainRepo.stopVpn()

             LogRepo.instance.logEvent(Bundle().apply { putInt("action", 1) },"d2hhdHMuYmFja2dyb3VuZF9zdG9w")

             val context = adRepo.adContext
             val notificationManager = NotificationManagerCompat.from(context)
             // Without the permission the VPN is still stopped and the event logged; only the
             // notification is skipped.
             if (ContextCompat.checkSelfPermission(context,Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                 return
             }

             // A tap reopens MainActivity with type 235 so handleIntent records the return.
             // FLAG_IMMUTABLE satisfies the Android 12 mutability rule, and FLAG_UPDATE_CURRENT
             // refreshes the extras of an existing matching PendingIntent.
             val notifyBuilder = NotificationCompat.Builder(context, App.channelId)
                 .setSmallIcon(R.drawable.ic_notification_icon)
                 .setTicker(context.getString(R.string.notify_vpn_stop_by_ad))
                 .setContentText(context.getString(R.string.notify_vpn_stop_by_ad))
                 .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                 .setCategory(NotificationCompat.CATEGORY_ERROR)
                 .setAutoCancel(true)
                 .setContentIntent(
                     PendingIntent.getActivity(
                         context, 0,
                         Intent(
                             context,
                             MainActivity::class.java
                         ).putExtra(TAG_NOTIFY_TYPE, 235),
                         PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                     )
                 )

             // A fixed id makes each new notice replace the last one instead of stacking.
             notificationManager.notify(12345, notifyBuilder.build())
         }
     }

     /**
      * A repeat of the top name is ignored. A name lower in the stack reuses its existing
      * fragment, and the passed instance is dropped. Example: [Home, A] with "Home" shows Home,
      * hides A and gives [Home, A, Home].
      */
     fun showFragment(fragment: BaseBindingFragment<*>, name: String){
         var oldFragment: Fragment? = null
         if (!fragmentStack.isEmpty()) {
             val oldName = fragmentStack.peek()
             if (oldName == name) {
                 return
             }
             oldFragment = supportFragmentManager.findFragmentByTag(oldName)
         }

         val newFragment: Fragment? = supportFragmentManager.findFragmentByTag(name)

         val transaction = supportFragmentManager.beginTransaction()

         val targetFragment =
             if (newFragment == null) {
                 // The fragment is added to mainContainer with name as its tag, which is how the
                 // findFragmentByTag calls in this class find it later.
                 transaction.add(binding.mainContainer.id, fragment, name)
                 fragment
             } else {
                 newFragment
             }

         transaction.apply {
             show(targetFragment)
             if (oldFragment != null) {
                 hide(oldFragment)
             }
             commitAllowingStateLoss()
         }

         // The name is pushed even when the commit is deferred by state loss, keeping the stack in
         // step with what was requested.
         fragmentStack.push(name)
     }
}
