/*
 * Shows the user's point balances and their history. On start, initView sets the title and decides
 * whether the power-up entry is visible. It then starts an asynchronous rights request whose
 * response fills three point labels, and builds a two-tab pager of UseHistoryFragment pages linked
 * to the magic indicator. The power-up entry opens a bottom dialog that is built once and reused;
 * each of its buttons closes it, and two of them navigate first. Small helpers turn a seconds
 * count into a minutes-and-seconds label.
 */
package com.mg.dspsc.aiui.activity

import com.mg.dspsc.callback.ResponseListener

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mg.dspsc.manager.RemoteConfigManager
import com.mg.dspsc.manager.UserManager
import com.mg.dspsc.api.ApiRequester
import com.mg.dspsc.api.ApiType
import com.mg.dspsc.R
import com.mg.dspsc.aiui.activity.mine.ContactCustomerServiceActivity
import com.mg.dspsc.aiui.activity.mine.EquityExplanationActivity
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter
import com.mg.dspsc.aiui.adapter.PagerAdapter
import com.mg.dspsc.aiui.dialog.BottomDialog
import com.mg.dspsc.aiui.fragment.UseHistoryFragment
import com.mg.dspsc.databinding.ActivityUseHistoryBinding
import com.mg.dspsc.network.bean.UserRightsDataRsp
import com.mg.dspsc.utils.CommonSetting
import com.mg.dspsc.utils.GsonUtils
import com.mg.dspsc.utils.SPUtils
import com.mg.dspsc.utils.Utils
import com.mg.dspsc.widget.MyCommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class UseHistoryActivity : BaseVBActivity<ActivityUseHistoryBinding>() {


    /**
     * Stays null until the first power-up click, then holds the built dialog so its layout and
     * listeners are set up only once.
     */
    private var mPowerUpDialog: BottomDialog.Builder<BottomDialog.Builder<*>>? = null

    override fun initView() {
        binding.titleBar.tvTitle.text = "我的积分"
        initStatusBar(binding.titleBar.titleLayout)
        binding.powerUpEntry.setOnClickListener { v ->
            onPowerUpClick(this, v)
        }
        // The entry is hidden only for a logged-in user whose stored "isNewPointVersionUser" flag
        // is true. A missing flag defaults to false, so logged-out users and unflagged users both
        // see it.
        if (UserManager.getInstance().isLogin) {
            val getPointVersionUser = SPUtils.get("isNewPointVersionUser", false) as Boolean
            if (getPointVersionUser) {
                binding.powerUpEntry.visibility = View.GONE
            } else {
                binding.powerUpEntry.visibility = View.VISIBLE
            }
        } else {
            binding.powerUpEntry.visibility = View.VISIBLE
        }
        // The request is asynchronous, so the tabs are built before any point values arrive.
        getRemainingTime()
        initTabView()
    }


    private fun getRemainingTime() {
        // The loading dialog is dismissed in both onFailed and onSuccess, so every finished
        // request closes it.
        showDialog("加载中...")
        val map = HashMap<String, Any?>()
        ApiRequester.send(this, ApiType.RIGHTS.path, "10006", map, object : ResponseListener {
            override fun onFailed(errMsg: String?) {
                super.onFailed(errMsg)
                showToast(errMsg)
                dismissDialog()
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: String?) {

                dismissDialog()
                val beanRsp = GsonUtils.jsonToBean(response, UserRightsDataRsp::class.java)
                // A missing data or numberdetail returns early and leaves the labels at their
                // layout defaults; the dialog has already been dismissed by then.
                val beanRspData = beanRsp.data ?: return
                val numberDetail = beanRspData.numberdetail
                    ?: return
                // Only entries with sellgroup 3 count, and null entries fail the filter. Null
                // fields add 0.0. For example, remainingfree 5.0, remainingquantity 3.0 and oil
                // 2.0 give a total of 10.0, shown as "10.0积分" because the value is a Double.
                val vipList = numberDetail.filter { it?.sellgroup == 3 }
                val  totalScore = vipList.sumOf {(it?.remainingfree ?: 0.0)+(it?.remainingquantity ?: 0.0)+ (it?.oil ?: 0.0)}
                binding.tvTotalPoints.text = "${totalScore}积分"
                val expendCustomScore = vipList.sumOf { it?.remainingquantity ?: 0.0 }
                binding.tvQuantityPoints.text = "${expendCustomScore}积分"
                // This uses the same filter as vipList, so the oil label always equals the oil
                // share already included in the total.
                val gameList = numberDetail.filter { it?.sellgroup == 3 }
                val gameScore = gameList.sumOf { it?.oil ?: 0.0 }
                binding.tvOilPoints.text = "${gameScore}积分"
            }
        })
    }

    private fun onPowerUpClick(binding: UseHistoryActivity, v: View) {
        binding.showPowerUpDialog()
    }

    private fun showPowerUpDialog() {
        // On later clicks the cached builder is shown again without rebuilding.
        if (mPowerUpDialog != null) {
            mPowerUpDialog!!.show()
            return
        }
        val builder = BottomDialog.Builder<BottomDialog.Builder<*>>(this)
        mPowerUpDialog = builder
        builder.setContentView(R.layout.dialog_vip_grow_up)
        builder.setGravity(Gravity.CENTER)
            .setWidth(-1)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnClickListener(R.id.tv_ok) { a, v -> onOkClick(a, v) }
            .setOnClickListener(R.id.tv_detail) { a, v -> onDetailClick(this, a, v) }
            .setOnClickListener(R.id.tv_help) { a, v -> onHelpClick(this, a, v) }
        // The view lookup works only after setContentView has inflated the dialog layout above.
        // The underline covers string indices 6 to 9, because the span's end index 10 is
        // exclusive.
        val tvHelp = builder.findViewById<TextView>(R.id.tv_help)
        val spannable = SpannableString("如您有疑问请联系客服处理")
        spannable.setSpan(UnderlineSpan(), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvHelp.text = spannable
        builder.show()
    }


        /**
         * When remote config enables customer service, it routes through Utils.goService.
         * Otherwise it sends logged-out users to login before they can open
         * ContactCustomerServiceActivity. The dialog is dismissed after every branch.
         */
        private fun onHelpClick(binding: UseHistoryActivity, a: BottomDialog?, v: View) {
        if (RemoteConfigManager.getInstance().isCustomerServiceEnabled) {
            Utils.goService(0, binding)
        } else {
            if (!UserManager.getInstance().isLogin) {
                Utils.goLogin(binding)
            } else {
                binding.startActivity(Intent(binding, ContactCustomerServiceActivity::class.java))
            }
        }
        if (a != null) {
            a.dismiss()
        }
    }

        private fun onDetailClick(binding: UseHistoryActivity, a: BottomDialog?, v: View) {
        EquityExplanationActivity.start(binding)
        if (a != null) {
            a.dismiss()
        }
    }

        private fun onOkClick(a: BottomDialog?, v: View) {
        if (a != null) {
            a.dismiss()
        }
    }


    /**
     * These are created lazily on first access, which happens inside initTabView.
     */
    private val mHotNavigatorAdapterDelegate by lazy { TitleNavigatorAdapter() }
    private val mPagerAdapterDelegate by lazy { PagerAdapter(supportFragmentManager,1) }
    private val mMyCommonNavigatorDelegate by lazy { MyCommonNavigator(this) }

    private fun initTabView() {
        // INVISIBLE hides the VIP entry but keeps its layout space, unlike GONE.
        if(CommonSetting.instance().isVip()) {
            binding.vipEntry.visibility = View.VISIBLE
        }else{
            binding.vipEntry.visibility = View.INVISIBLE
        }
        binding.vipEntry.setOnClickListener {
            onVipClick(this,it)
        }
        // One fragment is built per title, in order. "消耗" maps to "expend" and anything else to
        // "add", so page 0 is "add" and page 1 is "expend".
        val fragments = ArrayList<Fragment>()
        val hotTitle = listOf("获得","消耗")
        hotTitle.forEach {
            val type = if (it =="消耗"){
                "expend"
            }else{
                "add"
            }
            fragments.add(UseHistoryFragment.newInstance(type))
        }
        mPagerAdapterDelegate.setFragments(fragments)
        val viewPager = binding.viewPager
        viewPager.adapter = mPagerAdapterDelegate
        // The limit equals the page count (2), so neither page is destroyed when the user swipes
        // away from it.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.currentItem = 0

        mHotNavigatorAdapterDelegate.setViewPager(viewPager)
        mHotNavigatorAdapterDelegate.setTitles(hotTitle)
        mMyCommonNavigatorDelegate.setAdapter(mHotNavigatorAdapterDelegate)
        val magicIndicator = binding.magicIndicator
        magicIndicator.navigator = mMyCommonNavigatorDelegate
        // The indicator is set to the first tab so it matches currentItem 0 before ViewPagerHelper
        // starts syncing the two views.
        magicIndicator.onPageSelected(0)
        mMyCommonNavigatorDelegate.isSkimOver = true
        ViewPagerHelper.bind(
            binding.magicIndicator,
            binding.viewPager
        )

    }

    /**
     * Null or non-numeric input becomes 0 and yields "0分钟0秒".
     */
    private  fun secondsToMinSec(input: String?): String {
        return try {
            // 将字符串转换为秒数
            val totalSeconds = input?.toIntOrNull() ?: 0

            // 调用通用格式化函数
            formatSeconds(totalSeconds)
        } catch (e: Exception) {
            "0分钟0秒"
        }
    }

    /**
     * For example, 125 gives 2 minutes and 5 seconds, "2分钟5秒". 45 gives "45秒" with no minute part.
     * Zero or negative input gives "0分钟0秒".
     */
    private fun formatSeconds(totalSeconds: Int): String {
        if (totalSeconds <= 0) return "0分钟0秒"

        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return buildString {
            if (minutes > 0) append("${minutes}分钟")
            append("${seconds}秒")
        }
    }

    private fun onVipClick(binding: UseHistoryActivity, v: View) {
        Utils.goVipCenter(binding, 1)
    }
}
