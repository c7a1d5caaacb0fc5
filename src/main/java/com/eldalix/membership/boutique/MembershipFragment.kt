/*
 * Shows the member card for a registered user, filled from MembershipApplication.registerData.
 * initViews binds the views, wires the buttons and sets the avatar and barcode caption. resetState
 * posts one runnable to each code view, so the bar code and QR code are encoded at the views'
 * laid-out sizes. Each runnable stores its bitmap in a field and sends imageHandler message 0 or
 * 1, which puts the bitmap on screen. resetState and initImmersionBar read lateinit views, so
 * initViews must run first; findCachedView keeps a lazy id-to-view map that onDestroyView empties.
 */
package com.eldalix.membership.boutique

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.activity.WebActivity
import com.eldalix.membership.base.CostcoBaseFragment
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.AutoSize
import java.util.HashMap

class MembershipFragment : CostcoBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getLayoutId(): Int {
        // Applies AutoSize density adaptation against a 687 dp design size, not based on width,
        // matching getSizeInDp and isBaseOnWidth below.
        AutoSize.autoConvertDensity(activity, 687f, false)
        return R.layout.fragment_membership
    }

    override fun getSizeInDp() = 687f

    /**
     * 是否基于宽度进行适配
     */
    override fun isBaseOnWidth() = false

    override fun initImmersionBar() {
        // The benefits text is used as the title bar, so it must already be assigned by initViews
        // when this runs, or the lateinit access throws.
        ImmersionBar.with(this).titleBar(memberBenefitsText)
            .statusBarDarkFont(true, 0.2f).init()
    }

    private lateinit var avatarView: ImageView;
    private lateinit var userNameText: TextView;
    private lateinit var phoneNumText: TextView;
    private lateinit var barCodeView: ImageView;
    private lateinit var barCodeText: TextView;
    private lateinit var qrCodeView: ImageView;
    private lateinit var wxPayButton: TextView;
    private lateinit var aliPayButton: TextView;
    private lateinit var memberBenefitsText: TextView
    /**
     * Both bitmaps are written by the runnables posted in resetState and read by imageHandler; the
     * message is sent only after the matching field is assigned.
     */
    private lateinit var barCodeBitmap: Bitmap;
    private lateinit var qrCodeBitmap: Bitmap;

    override fun initViews(view: View) {

        avatarView = view.findViewById(R.id.ivAvatar);
        userNameText = view.findViewById(R.id.txtUserName);
        phoneNumText = view.findViewById(R.id.txtPhoneNum);
        barCodeView = view.findViewById(R.id.ivBarCode);
        barCodeText = view.findViewById(R.id.txtBarCode);
        qrCodeView = view.findViewById(R.id.ivQRCode);
        wxPayButton = view.findViewById(R.id.ibWxPay);
        aliPayButton = view.findViewById(R.id.ibAliPay);
        memberBenefitsText = view.findViewById(R.id.txtMemberBenefits);

        memberBenefitsText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Appends the unmasked phone number to the page path; this throws if registerData
                // is null at click time.
                WebActivity.start(context!!,"https://members.shop.example/nacos-order-front/user/" +
                        MembershipApplication.registerData!!.no_desensitized_phone);

            }
        })

        wxPayButton.setOnClickListener(WxPayClickListener);
        aliPayButton.setOnClickListener(AliPayClickListener);

        // Only the exact string "1" selects the male avatar; any other value, including null, gets
        // the female one.
        avatarView.setImageResource(if (MembershipApplication.registerData!!.gender == "1") R.mipmap.icon_avatar_man else R.mipmap.icon_avatar_woman);
        // The caption shows user_phone, while the bar code itself encodes no_desensitized_phone.
        barCodeText.text = MembershipApplication.registerData!!.user_phone;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 0 shows the bar code, 1 shows the QR code, and any other value is ignored.
     */
    private val imageHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == 0) {
                barCodeView.setImageBitmap(barCodeBitmap);
            } else if (msg.what == 1) {
                qrCodeView.setImageBitmap(qrCodeBitmap);
            }
        }
    }

    override fun resetState() {
        // Codes are generated once the views are laid out, so their sizes are known
        barCodeView.post(object : Runnable {
            override fun run() {
                // The encoding runs synchronously inside the posted runnable, on the view's
                // thread; only the setImageBitmap call is deferred through the handler.
                barCodeBitmap = QRCodeEncoder.syncEncodeBarcode(MembershipApplication.registerData!!.no_desensitized_phone, barCodeView.width, barCodeView.height, 0)
                imageHandler.sendEmptyMessage(0);
            }
        })

        qrCodeView.post(object : Runnable {
            override fun run() {
                // The QR code is square, so the view's width serves as both dimensions.
                qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(MembershipApplication.registerData!!.no_desensitized_phone, qrCodeView.width)
                imageHandler.sendEmptyMessage(1);
            }
        })

        // Name and phone fall back to empty text when registerData is null.
        userNameText.text = if (MembershipApplication.registerData == null) "" else MembershipApplication.registerData!!.user_name
        phoneNumText.text = if (MembershipApplication.registerData == null) "" else MembershipApplication.registerData!!.user_phone
    }

    private var viewCache: HashMap<Int, View>? = null;

    /**
     * Returns the cached view for an id, looking it up once in the fragment's root view. With no
     * root view it returns null without caching, so a later call still performs the lookup.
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
     * The map is emptied but kept, so views from a destroyed hierarchy are never returned for a
     * new one.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear();
        }
    }
}
