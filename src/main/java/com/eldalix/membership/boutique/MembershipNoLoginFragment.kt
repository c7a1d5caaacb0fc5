/*
 * Shows the screen for a user without a membership card, with actions to log in, register or pay.
 * initViews wires three buttons to start the payment, registration-notice or login activity. The
 * register button picks payment or notice from the login state and registerData. onStart switches
 * between loginLayout and noLoginLayout on every start, so the layout follows
 * MembershipApplication.isLoggedIn after returning from another activity. The lateinit views must
 * be assigned by initViews before onStart or initImmersionBar reads them; findCachedView and
 * clearViewCache keep the same lazy view map as the other fragments.
 */
package com.eldalix.membership.boutique

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.base.CostcoBaseFragment
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.AutoSize
import java.util.HashMap

class MembershipNoLoginFragment : CostcoBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getLayoutId(): Int {
        // Uses the same 687 dp, height-based AutoSize adaptation as getSizeInDp and isBaseOnWidth.
        AutoSize.autoConvertDensity(activity, 687f, false)
        return R.layout.fragment_membership_no_login
    }

    override fun getSizeInDp() = 687f

    /**
     * 是否基于宽度进行适配
     */
    override fun isBaseOnWidth() = false

    /**
     * Nothing is refreshed here; the visible state is recomputed in onStart instead.
     */
    override fun resetState() {
    }

    override fun initImmersionBar() {
        // The title row is used as the title bar and receives a dark status bar font.
        ImmersionBar.with(this).titleBar(titleLayout)
            .statusBarDarkFont(true, 0.2f).init()
    }

    private lateinit var titleLayout: LinearLayout;
    private lateinit var titleText: TextView;
    private lateinit var nowRegisterButton: Button;
    private lateinit var loginButton: Button;
    private lateinit var payButton: Button;
    private lateinit var loginLayout: LinearLayout;
    private lateinit var noLoginLayout: LinearLayout;

    override fun initViews(view: View) {
        titleLayout = view.findViewById(R.id.llTitle);
        titleText = view.findViewById(R.id.txtCostcoTitle);
        nowRegisterButton = view.findViewById(R.id.btNowRegister);
        loginButton = view.findViewById(R.id.btLogin);
        payButton = view.findViewById(R.id.btPay);
        loginLayout = view.findViewById(R.id.llLogin);
        noLoginLayout = view.findViewById(R.id.llNoLogin);

        payButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The pay button always opens the payment screen, whatever the login state.
                RegisterPaymentActivity.startActivity(context!!);
            }
        })

        nowRegisterButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Payment opens only when the user is logged in, registerData exists and user_lv
                // is exactly the empty string. For example, a logged-in user with user_lv "" goes
                // to payment, while a logged-out user, or one whose user_lv is non-empty or null,
                // gets the notice screen.
                if (MembershipApplication.isLoggedIn && MembershipApplication.registerData!=null && MembershipApplication.registerData!!.user_lv=="") {
                    RegisterPaymentActivity.startActivity(context!!);
                } else {
                    RegisterMemberNoticeActivity.start(context!!);
                }
            }
        })

        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                LoginActivity.start(context!!);
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Re-evaluated on each start, so returning from LoginActivity after logging in shows the
        // logged-in layout.
        if (MembershipApplication.isLoggedIn) {
            loginLayout.visibility = View.VISIBLE;
            noLoginLayout.visibility = View.GONE;
        } else {
            loginLayout.visibility = View.GONE;
            noLoginLayout.visibility = View.VISIBLE;
        }
    }

    private var viewCache: HashMap<Int, View>? = null;

    /**
     * Lazily builds the id-to-view map and caches lookups only while the root view exists; a null
     * root returns null uncached.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>();
        }
        var view = viewCache!!.get(id);
        if (view == null) {
            if (getView() == null) {
                return null;
            } else {
                view = getView()!!.findViewById<View>(id);
                viewCache!!.put(id, view);
            }
        }

        return view;
    }


    /**
     * Called from onDestroyView so that cached views do not outlive their hierarchy.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear();
        }
    }
}
