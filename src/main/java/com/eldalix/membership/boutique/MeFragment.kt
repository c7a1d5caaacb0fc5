/*
 * Shows the member profile screen: it fills in name, phone, avatar and level badge from the
 * app-wide login state, and sends each row tap to login, a payment prompt, a list screen or an
 * in-app web page. initViews binds the views and attaches the handlers. resetState runs on every
 * onStart and reapplies the state, so the screen reflects a login or logout done elsewhere. The
 * order, address and invoice rows share one gate: logged out opens login, logged in below level
 * "03" opens the payment dialog, and level "03" opens the list. HomeActivity's clickEnabled flag
 * is read by getIsNeedRefresh and cleared by resetState.
 */
package com.eldalix.membership.boutique

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.activity.AddressListActivity
import com.eldalix.membership.activity.HomeActivity
import com.eldalix.membership.activity.InvoiceListActivity
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.OrderListActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.activity.WebActivity
import com.eldalix.membership.base.CostcoBaseFragment
import com.eldalix.membership.weight.CommonDialog
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.AutoSize

class MeFragment : CostcoBaseFragment() {
    /**
     * This value matches the 687f passed to AutoSize.autoConvertDensity in getLayoutId, so
     * changing one means changing the other.
     */
    override fun getSizeInDp() = 687f

    /**
     * False means sizing is based on height, matching the false argument in getLayoutId.
     */
    override fun isBaseOnWidth() = false

    private lateinit var titleBar: RelativeLayout

    private lateinit var userNameText: TextView

    private lateinit var phoneNumText: TextView

    private lateinit var levelIcon: ImageView

    private lateinit var logoutText: TextView

    private lateinit var aboutUsIcon: ImageView

    private lateinit var orderLayout: LinearLayout

    private lateinit var addressLayout: LinearLayout

    private lateinit var invoiceLayout: LinearLayout

    private lateinit var refundLayout: LinearLayout

    private lateinit var privacyLayout: LinearLayout

    private lateinit var memberLayout: LinearLayout

    private lateinit var avatarImage: ImageView

    override fun getLayoutId(): Int {
        // Adapts density to this fragment's design size before the layout is inflated.
        AutoSize.autoConvertDensity(activity, 687f, false)
        return R.layout.fragment_me
    }

    override fun initImmersionBar() {
        // This reads titleBar, which is lateinit, so it must run after initViews has assigned it.
        ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(true, 0.2f).init()
    }

    override fun initViews(view: View) {
        titleBar = view.findViewById(R.id.rlTitle)
        userNameText = view.findViewById(R.id.txtUserName)
        phoneNumText = view.findViewById(R.id.txtPhoneNum)
        levelIcon = view.findViewById(R.id.ivLv)
        aboutUsIcon = view.findViewById(R.id.ivUs)
        logoutText = view.findViewById(R.id.txtLogout)
        orderLayout = view.findViewById(R.id.llOrder)
        addressLayout = view.findViewById(R.id.llAddressManager)
        invoiceLayout = view.findViewById(R.id.llInvoice)
        refundLayout = view.findViewById(R.id.llRefund)
        privacyLayout = view.findViewById(R.id.llPrivacy)
        memberLayout = view.findViewById(R.id.llMember)
        avatarImage = view.findViewById(R.id.ivAvatar)
        levelIcon.setOnClickListener {
            // The page path ends with the undesensitized phone number, so this needs registerData
            // to be non-null; the icon is only shown when the user is logged in.
            WebActivity.start(
                context!!, "https://members.example/nacos-order-front/user/" + "${
                    MembershipApplication.registerData!!.no_desensitized_phone
                }"
            )
        }
        aboutUsIcon.setOnClickListener {
            WebActivity.start(
                context!!, "https://members.example/nacos-order-front/about_us"
            )
        }
        logoutText.setOnClickListener {
            // the stored phone number is itself a key of saved data
            val phoneNum = SpUtils.getString(context!!, "phoneNum")
            // The phone number must be read before the "phoneNum" key is removed on the next line,
            // or the entry keyed by it could no longer be found.
            SpUtils.remove(context!!, phoneNum)
            SpUtils.remove(context!!, "phoneNum")
            MembershipApplication.isLoggedIn = false
            MembershipApplication.registerData = null
            LoginActivity.start(context!!)
            MembershipApplication.isVerified = true
        }

        // Reading registerData!! assumes it is set whenever isLoggedIn is true; otherwise it
        // throws.
        orderLayout.setOnClickListener {
            if (MembershipApplication.isLoggedIn) {
                if (MembershipApplication.registerData!!.user_lv != "03") {
                    promptPayment()
                } else {
                    OrderListActivity.start(context!!)
                }
            } else {
                LoginActivity.start(context!!)
            }
        }

        // Uses the same three-way gate as the order row, leading to the address list.
        addressLayout.setOnClickListener {
            if (MembershipApplication.isLoggedIn) {
                if (MembershipApplication.registerData!!.user_lv != "03") {
                    promptPayment()
                } else {
                    AddressListActivity.start(context!!)
                }
            } else {
                LoginActivity.start(context!!)
            }
        }

        // Uses the same three-way gate as the order row, leading to the invoice list.
        invoiceLayout.setOnClickListener {
            if (MembershipApplication.isLoggedIn) {
                if (MembershipApplication.registerData!!.user_lv != "03") {
                    promptPayment()
                } else {
                    InvoiceListActivity.start(context!!)
                }
            } else {
                LoginActivity.start(context!!)
            }
        }

        // The refund, privacy and member rows open static web pages with no login check.
        refundLayout.setOnClickListener {
            WebActivity.start(
                context!!, "https://members.example/nacos-order-front/return_policy"
            )
        }

        privacyLayout.setOnClickListener {
            WebActivity.start(
                context!!, "https://members.example/nacos-order-front/privacy_policy"
            )
        }

        memberLayout.setOnClickListener {
            WebActivity.start(
                context!!, "https://members.example/nacos-order-front/instruction"
            )
        }
        userNameText.setOnClickListener {
            // This text equals the placeholder only in resetState's logged-out branch, so tapping
            // a logged-in user's name does nothing.
            if (userNameText.text == "请登录") {
                LoginActivity.start(context!!)
            }
        }
        phoneNumText.setOnClickListener {
            // It matches only the placeholder set while logged out; a real phone number never
            // triggers registration.
            if (phoneNumText.text == "注册") {
                RegisterMemberNoticeActivity.start(context!!)
            }
        }
    }

    override fun getIsNeedRefresh(): Boolean {
        // The cast throws if the fragment is hosted by any activity other than HomeActivity.
        return (activity as HomeActivity).clickEnabled
    }

    override fun resetState() {
        super.resetState()
        (activity as HomeActivity).clickEnabled = false
        if (MembershipApplication.isLoggedIn) {
            logoutText.visibility = View.VISIBLE
            // Name, phone and avatar come straight from registerData; a gender of "1" picks the
            // man icon, and any other value, including null, picks the woman icon.
            userNameText.text = MembershipApplication.registerData!!.user_name
            phoneNumText.text = MembershipApplication.registerData!!.user_phone
            avatarImage.setImageResource(if (MembershipApplication.registerData!!.gender == "1") R.mipmap.icon_avatar_man else R.mipmap.icon_avatar_woman)
        } else {
            logoutText.visibility = View.INVISIBLE
            levelIcon.visibility = View.GONE
            userNameText.text = "请登录"
            phoneNumText.text = "注册"
            avatarImage.setImageResource(R.mipmap.icon_avatar_no_login)
        }
        // Badge visibility is decided here after both branches, so the badge is visible only when
        // logged in and user_lv is exactly "03".
        if (MembershipApplication.isLoggedIn && MembershipApplication.registerData!!.user_lv == "03") {
            levelIcon.visibility = View.VISIBLE
        } else {
            levelIcon.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Rerunning this on each start keeps the labels current after returning from the login or
        // payment screens.
        resetState()
    }

    /**
     * Builds a two-button dialog with cancel on the left, which only dismisses, and payment on the
     * right.
     */
    private fun promptPayment() {
        CommonDialog(context!!).build()
            .setHint(getString(R.string.new_action_dialog_hint_05))
            .setRightText(getString(R.string.new_action_payment))
            .setLeftText(getString(R.string.cancel)).setLeftClickListener(object :
                CommonDialog.ButtonClickListener {
                override fun onClick(dialog: CommonDialog) {
                    dialog.dismiss()
                }

            }).setRightClickListener(object : CommonDialog.ButtonClickListener {
                // This callback handles the right button: it opens payment, then
                // dismisses the dialog.
                override fun onClick(dialog: CommonDialog) {
                    RegisterPaymentActivity.startActivity(this@MeFragment.context!!)
                    dialog.dismiss()
                }

            }).show()
    }

    override fun onDestroyView() {
        // Only delegates to the base class, and the lateinit view fields stay assigned until
        // initViews runs again.
        super.onDestroyView()
    }
}
