/*
 * Membership purchase page: it reads a product list from the "key" argument, shows it in a grid
 * with the first product selected, and keeps the selected product's price, name, id and
 * subscription flag in fields that every pay path reads. The confirm button needs a signed-in user
 * and a ticked agreement. Subscription products then go through a one-time consent tip to the
 * Alipay order; other products open a channel dialog that leads to WxPayOrder or AlipayOrder, or,
 * on the "xiaomi2" channel, to a server order (API 1127), MiCommplatform payment and a result
 * query (API 1128). A coupon can take its amount off the lifetime price while a countdown runs,
 * and RxBus "refresh" events link this page with the rest of the app between initViews and
 * onDestroy.
 */
package com.mg.dspsc.aiui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.widget.GradientView;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.EventReporter;
import com.mg.dspsc.manager.PayManager;
import com.mg.dspsc.manager.PayOrders.AlipayOrder;
import com.mg.dspsc.manager.PayOrders.WxPayOrder;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.mine.EquityExplanationActivity;
import com.mg.dspsc.aiui.activity.mine.HelpActivity;
import com.mg.dspsc.aiui.activity.mine.PointsExplanationActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.adapter.ProductAdapter;
import com.mg.dspsc.aiui.adapter.rv.VipMenuAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog3;
import com.mg.dspsc.aiui.dialog.MemberDialog;
import com.mg.dspsc.aiui.dialog.PayChannelDialog;
import com.mg.dspsc.aiui.dialog.VipAgreementDialog;
import com.mg.dspsc.binding.FragmentVipBinding;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.CouponInfo;
import com.mg.dspsc.network.bean.CouponInfos;
import com.mg.dspsc.network.bean.VipProducts;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logger.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPayProcessListener because payWithMi passes this fragment to MiCommplatform, so the
 * payment result comes back through finishPayProcess.
 */
public class ProductPayFragment extends BaseVBFragment<FragmentVipBinding> implements OnPayProcessListener {
  private int quantity;
  private String productTitle;
  /**
   * Set by the checkbox, by the agreement dialog's onOpen and by setAgreed; while false, the
   * confirm button shows the agreement dialog instead of paying.
   */
  boolean agreed = false;
  private List<VipProducts> products = new ArrayList<>();
  ProductAdapter productAdapter;
  /**
   * Price string sent to every order call and shown on the button for non-subscription products;
   * for the lifetime product it can already have the coupon taken off.
   */
  String realPrice;
  /**
   * Price before any coupon; reset to realPrice on each selection and sent as originPrice to the
   * orders.
   */
  String originPrice;
  /**
   * Filled from the API 1127 response and reused by queryPayResult to ask about the same order.
   */
  String outTradeNo;
  CouponInfos couponInfos;
  /**
   * Starts as "0" in initViews and becomes the coupon price only while the coupon is still valid;
   * selectProduct subtracts it from the lifetime price.
   */
  String couponAmount;
  boolean ready=false;
  int selectedIndex=0;
  /**
   * Passed to requestOrder as isLife, where together with a visible coupon it adds the ".coupon"
   * suffix to the product code.
   */
  boolean lifetimeSelected=false;
  private String renewPrice;
  private int extendDays;
  /**
   * 1 marks a subscription product (auto-renew tip, first promote price, Alipay-only path); a null
   * getIssubscribe() is stored as 0.
   */
  private int subscribeState;
  /**
   * Id of the last product whose name contains ".life"; stays null when none does, so no product
   * counts as lifetime.
   */
  private String lifeProductId;
  String productId;
  /**
   * Set when a server order starts and cleared on failure, on a thrown exception and in
   * finishPayProcess; while true, the Mi pay flow refuses a new order.
   */
  boolean payInProgress=false;
  String firstPromotePrice;

  private void onConfirmPayClick(View v) {

    // Login comes first; the agreement check only runs for a signed-in user.
    if (!UserManager.getInstance().isLogin()) {
      Utils.goLogin(requireActivity());
    } else {
      // Accepting in the agreement dialog ticks the box, marks agreed and goes straight on to
      // payment, so the user does not tap confirm again.
      if (!agreed) {
        VipAgreementDialog vipAgreementDialog = new VipAgreementDialog(requireContext());
        vipAgreementDialog.setListener(new SheetCallback() {

          @Override
          public void onOpen() {
            agreeCheckBox.setImageResource(R.mipmap.icon_choose);
            agreed = true;
            showAlipayTipThenPay();
          }
        });
        vipAgreementDialog.show();
      }else{
        showAlipayTipThenPay();
      }
    }
  }

  private void onAgreeToggle(View v) {
    // Flag and icon always change together, so the checkbox image matches what onConfirmPayClick
    // checks.
    if (agreed) {
      agreed = false;
      agreeCheckBox.setImageResource(R.mipmap.icon_unchoose);
    } else {
      agreeCheckBox.setImageResource(R.mipmap.icon_choose);
      agreed = true;
    }
  }

  /**
   * payType comes from PayChannelDialog; requestOrder treats 1 as WXWAP and any other value as
   * ALIPAY.
   */
  private void showPayDialog(int payType) {
    if ("xiaomi2".equals(AppConfig.channel)) {//如果是米家渠道,直接用小米支付
      Utils.showPayTip(requireActivity(), payType, new ItemClickListener() {
        @Override
        public void onItemsClick(int which) {
          if (which == 1) {
            // Stops a second order while the first is still waiting for its server response or
            // payment result.
            if(payInProgress){
              showToast("正在发起支付中,请稍等!");
              return;
            }
              // A Mi payment needs the MiCommplatform login info; without it the user only gets a
              // toast.
              if (MiCommplatform.getInstance().getLoginInfo() != null) {
                requestOrder(payType, realPrice, lifetimeSelected, productName);
              } else {
                showToast("长时间未登录，请重新登录");
              }
          }
        }
      });
    } else {
      Utils.showPayTip(requireActivity(), payType, new ItemClickListener() {
        @Override
        public void onItemsClick(int which) {
          onPayTypeSelected(payType, which);
        }
      });
    }
  }


  /**
   * Shows the renewal line only for subscription products; for example renewPrice "19.9" and
   * extendDays 30 give "到期后以19.9元续费，会员延长30天".
   */
  private void updateRenewTip() {
    if (String.valueOf(subscribeState).equals("1")) {
      getBinding().renewTip.setVisibility(View.VISIBLE);
      getBinding().renewTip.setText("到期后以" + renewPrice + "元续费，会员延长" + extendDays + "天");
    } else {
      getBinding().renewTip.setVisibility(View.GONE);
    }
  }

  /**
   * Runs once from initViews; with an empty or null list it skips the defaults but still attaches
   * an adapter to the grid.
   */
  private void bindProducts() {
    if (products != null && !products.isEmpty()) {
      for (int i = 0; i < products.size(); i++) {
        if(products.get(i).getProductname().contains(".life")){
          lifeProductId=products.get(i).getProductid();
        }
      }

      //默认选中第一个产品信息
      realPrice = products.get(0).getRealprice();
      // The first product's values become the defaults that the pay methods read until
      // selectProduct changes them.
      firstPromotePrice=products.get(0).getFirstpromoteprice();
      productName = products.get(0).getProductname();
      productId= products.get(0).getProductid();
      if (products.get(0).getIssubscribe() != null) {
        subscribeState = products.get(0).getIssubscribe();
      } else {
        subscribeState = 0;
      }
      // Subscription products show the first promote price on the button, while realPrice keeps
      // the product's normal realprice.
      if (subscribeState == 1) {
        confirmButton.setText("确认协议并支付￥"+firstPromotePrice);
      } else {
        realPrice=products.get(0).getRealprice();
        confirmButton.setText("确认协议并支付￥"+realPrice);
      }
      originPrice = realPrice;
      productTitle = products.get(0).getTitle();
      renewPrice = products.get(0).getRealprice();
      extendDays = products.get(0).getDuration();
      updateRenewTip();
      // Called after initMenu has created vipMenuAdapter, which this call needs.
      notifyMenuChanged(0);
    }
    productAdapter = new ProductAdapter(requireContext());
    productAdapter.setData(products);
    productGrid.setAdapter(productAdapter);
    productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         // A tap only updates the fields when it picks a different product from the one the
         // adapter already marks as selected.
         selectProduct(i);
        }
    });
  }


  /**
   * Set by bindProducts, selectProduct and applyCoupon; becomes the product code and order name in
   * every pay path.
   */
  String productName;
  /**
   * 小米支付
   */
  private void requestOrder(int payType, final String fee, boolean isLife, final String productName) {
    payInProgress=true;
    HashMap<String,Object> hashMap=new HashMap<>();
    hashMap.put("type","1");
    // Both prices are formatted with the "#.##" pattern before sending.
    hashMap.put("fee",Utils.setFormat("#.##",""+fee));
    hashMap.put("originPrice",Utils.setFormat("#.##",""+originPrice));
    hashMap.put("neednotifyadd","1");
    hashMap.put("productName",productName);
    ApiClient.request(requireActivity(), "1127", new Gson().toJson(hashMap) , new ResponseListener() {
      @Override
      public void onSuccess(String response) {
        try {
          Logger2.log("dddd="+Thread.currentThread().getName());
          // The response must hold out_trade_no; if it does not, getString throws and the catch
          // below clears payInProgress.
          JSONObject jsonObject = new JSONObject(response);
          outTradeNo = jsonObject.getString("out_trade_no");
          // PayManager is told about the order before the MiCommplatform payment screen opens.
          PayManager.getInstance().startPay(requireActivity(), fee, outTradeNo,productName);
          MiBuyInfo miBuyInfo = new MiBuyInfo();//创建小米支付商品信息
          //这里设置小米的商品代码
          if (couponLayout.getVisibility() == View.VISIBLE&& isLife) {
            miBuyInfo.setProductCode(productName+".coupon");
          } else {
            miBuyInfo.setProductCode(productName);
          }
          miBuyInfo.setQuantity(1);
          // The server order number is the MiCommplatform order id, so the API 1128 query with
          // outTradeNo looks up this same payment.
          miBuyInfo.setCpOrderId(outTradeNo);//支付结果查询order参数
          if (payType == 1) {//微信
            payWithMi(miBuyInfo, "WXWAP");
          } else {//支付宝
            payWithMi(miBuyInfo, "ALIPAY");
          }
        } catch (Exception e) {
          // Any failure while parsing or starting payment releases the lock so the user can try
          // again.
          payInProgress=false;
          e.printStackTrace();
        }
      }

      @Override
      public void onFailed(String errmsg) {
        // A failed order request releases the lock without a message.
        payInProgress=false;
      }
    });
  }


  private void onMemberDialogClick(View v) {
    showMemberDialog();
  }

  private void onMemberAgreementClick(View v) {
    HelpActivity.start(requireActivity(),"会员协议","https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI视频鹅&abb=示例科技&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID");
  }

  /**
   * Subscription products skip the channel choice and always take the Alipay path; the consent
   * text appears until the user agrees once, after which the "alipay_pay_tip" preference stays
   * true and later payments go straight to payAlipay.
   */
  private void showAlipayTipThenPay() {
    if (TextUtils.equals("1", String.valueOf(subscribeState))) {//自动续费任然走支付宝接口
        boolean alipayShown = (boolean) SPUtils.get("alipay_pay_tip", false);
      if (alipayShown) {
          payAlipay();
        } else {
          String appName = getString(R.string.app_name);
          String message = appName+"应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://opendocs.alipay.com/common/02kiq3";
          Utils.showTip(requireContext(), message, "不同意", "同意", new ItemClickListener() {
            @Override
            public void onItemsClick(int which) {
              // Only "同意" (1) stores the consent and pays; declining leaves the flag false, so the
              // tip comes back next time.
              if (which == 1) {
                SPUtils.put("alipay_pay_tip", true);
                payAlipay();
              }
            }
          });
        }
      return;
      }
    // Non-subscription products first choose a channel, then showPayDialog confirms and places the
    // order.
    PayChannelDialog payChannelDialog=new PayChannelDialog(requireContext());
    payChannelDialog.setOnChannelSelected(type -> {
      showPayDialog(type);
    });
    payChannelDialog.show();

  }

  /**
   * Rebinds the three benefit items from index 2 (positions 2, 3 and 4), whatever the position
   * argument is.
   */
  private void notifyMenuChanged(int position) {
        vipMenuAdapter.notifyItemRangeChanged(2, 3);
  }


  private void initListeners() {
    getBinding().confirmButton.setOnClickListener(this::onConfirmPayClick);//开通会员
    getBinding().memberDialogView.setOnClickListener(this::onMemberDialogClick);//会员弹窗
    getBinding().memberAgreementText.setOnClickListener(this::onMemberAgreementClick);//会员协议
    getBinding().agreeCheckBox.setOnClickListener(this::onAgreeToggle);//同意协议勾选
  }


  /**
   * Lifetime purchases with a coupon send its id; every other case sends "0". realPrice and
   * originPrice must parse as numbers.
   */
  private void payAlipay() {
    boolean islife = productId.equals(lifeProductId);//是否是终身会员
    String couponId="0";
    if(islife&&couponInfos!=null){
      couponId=String.valueOf(couponInfos.id);
    }
    AlipayOrder.with(requireContext()).create(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originPrice),1, couponId,productId,requireContext());
  }


  /**
   * Each span below opens one page when its phrase in agreementText is tapped; initAgreementText
   * attaches them.
   */
  ClickableSpan userAgreementSpan = new ClickableSpan() {
    @Override
    public void onClick(@NonNull View widget) {
      HelpActivity.start(requireActivity(),"用户服务条款", Utils.getUserStatementUrl());
    }
  };
  ClickableSpan privacySpan = new ClickableSpan() {
    @Override
    public void onClick(@NonNull View widget) {
      HelpActivity.start(requireActivity(),getString(R.string.app_name)+"隐私政策", Utils.getPricacyUrl());
    }
  };
  ClickableSpan memberAgreementSpan = new ClickableSpan() {
    @Override
    public void onClick(@NonNull View widget) {
      HelpActivity.start(requireActivity(),"会员协议","https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI视频鹅&abb=示例科技&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID");
    }
  };
  ClickableSpan memberRightsSpan = new ClickableSpan() {
    @Override
    public void onClick(@NonNull View widget) {
      EquityExplanationActivity.start(requireActivity());
    }
  };
  ClickableSpan pointsSpan = new ClickableSpan() {
    @Override
    public void onClick(@NonNull View widget) {
      PointsExplanationActivity.start(requireActivity());
    }
  };

  /**
   * Shows the statutory return-rule text in a one-button dialog.
   */
  ClickableSpan consumerRightsSpan = new ClickableSpan() {
    @Override
    public void onClick(View widget) {
      ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(requireActivity());
      confirmDialog3.setTitle("消费者权益保护法");
      String message = "第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外："
              + "\n（一）消费者定作的；"
              + "\n（二）鲜活易腐的；"
              + "\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；"
              + "\n（四）交付的报纸、期刊。";
      confirmDialog3.setMessage(message);
      confirmDialog3.setButton("知道了", R.drawable.bg_tip, R.color.white, null);
      confirmDialog3.show();
    }
  };

  /**
   * Each styled range is found with indexOf in the same text and ends at start plus the phrase's
   * length; for example "《消费者权益保护法》" is 10 characters, so its range covers exactly the phrase. If
   * a phrase is removed from the text, indexOf returns -1 and setSpan throws, so text and phrases
   * must change together.
   */
  private void initAgreementText() {
    String text = new String("管理订阅请移步支付宝-支付设置\n" + "1、开通会员后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》。\n" +
            "2、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +"3、会员时长中，1个月=30天。\n" +
            "4、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n" + "5、查看会员权益调整说明。\n" + "6、查看积分说明。\n" + "如有其他疑问，请前往意见反馈");
    SpannableStringBuilder ssb = new SpannableStringBuilder(text);

    // "不支持退款" is 5 characters and is shown in red but not clickable.
    int refundStartIndex = text.indexOf("不支持退款");
    int refundEndIndex = refundStartIndex + 5;
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), refundStartIndex, refundEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int consumerRightsStartIndex = text.indexOf("《消费者权益保护法》");
    int consumerRightsEndIndex = consumerRightsStartIndex + 10;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), consumerRightsStartIndex, consumerRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(consumerRightsSpan, consumerRightsStartIndex, consumerRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), consumerRightsStartIndex, consumerRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int userAgreementStartIndex=text.indexOf("《用户协议》");
    int userAgreementEndIndex=userAgreementStartIndex+6;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), userAgreementStartIndex, userAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(userAgreementSpan, userAgreementStartIndex, userAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), userAgreementStartIndex, userAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int privacyStartIndex=text.indexOf("《隐私协议》");
    int privacyEndIndex=privacyStartIndex+6;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(privacySpan, privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int memberAgreementStartIndex=text.indexOf("《会员协议》");
    int memberAgreementEndIndex=memberAgreementStartIndex+6;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), memberAgreementStartIndex, memberAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(memberAgreementSpan, memberAgreementStartIndex, memberAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), memberAgreementStartIndex, memberAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Ranges 8 and 4 characters long cover "会员权益调整说明" and "积分说明", each shown in grey and
    // clickable.
    int memberRightsStartIndex=text.indexOf("会员权益调整说明");
    int memberRightsEndIndex=memberRightsStartIndex+8;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), memberRightsStartIndex, memberRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(memberRightsSpan, memberRightsStartIndex, memberRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), memberRightsStartIndex, memberRightsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int pointsStartIndex=text.indexOf("积分说明");
    int pointsEndIndex=pointsStartIndex+4;
    ssb.setSpan(new StyleSpan(Typeface.BOLD), pointsStartIndex, pointsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(pointsSpan, pointsStartIndex, pointsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")), pointsStartIndex, pointsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    agreementText.setText(ssb);
  }


  /**
   * Created on first use and reused for each later tap.
   */
  private MemberDialog memberDialog;

  private void showMemberDialog() {
    if (memberDialog == null) {
      memberDialog = new MemberDialog(requireContext());
      memberDialog.setCanceledOnTouchOutside(true);
    }
    memberDialog.show();
  }

  /**
   * 小米支付
   */
  private void payWithMi(MiBuyInfo miBuyInfo, String payCode) {
    // Starts payment with this fragment as listener; a thrown exception is only printed.
    try {
      //支付能力代码，微信：WXWAP，支付宝：ALIPAY
      MiCommplatform.getInstance().miUniPay(requireActivity(), miBuyInfo, this, payCode, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private VipMenuAdapter vipMenuAdapter;

  /**
   * The host must be VipCenterActivity2, since the cast throws for any other activity; the price
   * is passed to it before the order is made.
   */
  private void onPayTypeSelected(int payType, int which) {
    VipCenterActivity2 activity=(VipCenterActivity2)requireActivity();
    activity.setPrice(realPrice);
    // Only confirmation (1) places an order: payType 1 makes a WxPayOrder with type "1", otherwise
    // an AlipayOrder with type "2".
    if (which == 1) {
      String couponId="0";
      boolean islife = productId.equals(lifeProductId);//是否是终身会员
      if(islife&&couponInfos!=null) couponId=String.valueOf(couponInfos.id);
      if (payType == 1) {
        WxPayOrder.with(requireActivity()).create(productName, "1", Double.parseDouble(realPrice), Double.parseDouble(originPrice),1, couponId,productId,activity);
      } else {
        AlipayOrder.with(requireActivity()).create(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originPrice), 1,couponId,productId,activity);
      }
    }
  }

  /**
   * Asks the server (API 1128) for the state of outTradeNo, with the stored "xiaomi_uid" as uid.
   */
  private void queryPayResult() {
    String xiaomi_uid = (String) SPUtils.get("xiaomi_uid", "");//接口参数,米家支付时候需要
    HashMap<String,Object> hashMap=new HashMap<>();
    hashMap.put("out_trade_no",outTradeNo);
    hashMap.put("uid",xiaomi_uid);
    ApiClient.request(requireContext(), "1128", new Gson().toJson(hashMap) , new ResponseListener() {
      @Override
      public void onSuccess(String response) {
        try {
          JSONObject object = new JSONObject(response);
          JSONObject innerObject = object.getJSONObject("result");
          String status = innerObject.getString("orderStatus");
          // Reached only when the response holds result.orderStatus, so the loading dialog closes
          // whatever the status is.
          dismissLoadingDialog();
          // Only TRADE_SUCCESS triggers the success steps; other statuses only close the dialog.
          if ("TRADE_SUCCESS".equals(status)) {
            // A success resets the consume count to 0, tells "refresh" subscribers with
            // "pay_vip_success" and reports "payVip".
            CommonSetting.instance().setConsumeNums(0);
            RxBus.get().post("refresh",new SessionData("pay_vip_success"));//支付结果成功
            EventReporter.getInstance(requireActivity()).report("payVip", null);
            showToast("支付成功!");
          }
        } catch (JSONException e) {
          // A response that cannot be parsed asks again after 3 seconds while the loading dialog
          // stays open, repeating until a parsable answer or a request failure.
          postDelayed(new Runnable() {
            @Override
            public void run() {
              queryPayResult();
            }
          },3000);
          e.printStackTrace();
        }
      }
      @Override
      public void onFailed(String errmsg) {
        dismissLoadingDialog();
        showToast("查询失败，请联系客服!");
      }
    });
  }


  /**
   * The list is stored under "key" as Serializable, so it must be a serializable List; initViews
   * reads it back.
   */
  public static ProductPayFragment newInstance(List<VipProducts> products) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("key", (Serializable) products);
    ProductPayFragment fragment = new ProductPayFragment();
    fragment.setArguments(bundle);
    return fragment;
  }


  /**
   * notifyMenuChanged always runs, but the product fields change only when the index differs from
   * the adapter's selectedIndex.
   */
  private void selectProduct(int position) {
    int index = position;
    notifyMenuChanged(index);
    if (productAdapter.selectedIndex != index) {
      selectedIndex=index;
      realPrice = products.get(index).getRealprice();
      originPrice = realPrice;
      productName = products.get(index).getProductname();
      firstPromotePrice=products.get(index).getFirstpromoteprice();
      productTitle = products.get(index).getTitle();
      renewPrice = products.get(index).getRealprice();
      productId = products.get(index).getProductid();
      quantity = products.get(index).getQuantity();
      extendDays = products.get(index).getDuration();
      if (products.get(index).getIssubscribe() != null) {
        subscribeState = products.get(index).getIssubscribe();
      } else {
        subscribeState = 0;
      }
      // Subscription products show the first promote price and leave lifetimeSelected as it was.
      if (subscribeState == 1) {
        confirmButton.setText("确认协议并支付￥"+firstPromotePrice);
      } else {
        //判断是否是终身会员,终身会员需要减去优惠券
        if(productId.equals(lifeProductId)){
          lifetimeSelected=true;
          realPrice= String.valueOf(Float.parseFloat(products.get(index).getRealprice())-Float.parseFloat(couponAmount));
        }else{
          lifetimeSelected=false;
          realPrice= products.get(index).getRealprice();
        }
        confirmButton.setText("确认协议并支付￥"+ realPrice);
      }
      updateRenewTip();
      // The grid redraws from the adapter's own selectedIndex, which is what the next
      // selectProduct compares against.
      productAdapter.selectedIndex = index;
      productAdapter.notifyDataSetChanged();
    }

  }

  /**
   * Benefit cards use layout type 1 so their content line is shown, in two columns.
   */
  private void initMenu() {
    vipMenuAdapter = new VipMenuAdapter(R.layout.item_vip_menu2);
    vipMenuAdapter.setLayoutType(1);
    vipMenuAdapter.setItems(DataManager.getInstance().getMemberBenefits());
    menuRecyclerView.setAdapter(vipMenuAdapter);
    menuRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
  }

  //产品列表
  GridViewForScrollView productGrid;
  //优惠券布局
  LinearLayout couponLayout;
  //计时器
  CountdownView countdownView;
  //优惠券显示金额
  TextView couponPriceText;
  //协议提示(支付宝)
  TextView agreementText;
  //确认支付
  GradientView confirmButton;

  //会员可以享受内容列表
  RecyclerView menuRecyclerView;

  //同意协议勾选
  ImageView agreeCheckBox;
  //会员协议
  TextView memberAgreementText;
  /**
   * The order matters: the view fields must be set before bindProducts uses confirmButton and
   * productGrid, initMenu must run before bindProducts calls notifyMenuChanged, and couponAmount
   * must be "0" before any price subtracts it.
   */
  @Override
  protected void initViews() {
    //初始化界面
    productGrid = getBinding().productGrid;
    couponLayout = getBinding().couponLayout;
    countdownView = getBinding().countdownView;
    couponPriceText = getBinding().couponPriceText;
    agreementText = getBinding().agreementText;
    confirmButton = getBinding().confirmButton;
    menuRecyclerView = getBinding().menuRecyclerView;
    agreeCheckBox = getBinding().agreeCheckBox;
    memberAgreementText = getBinding().memberAgreementText;
    // Registered here and unregistered in onDestroy; onRefresh receives "refresh" events only in
    // between.
    RxBus.get().register(this);
    products = (List<VipProducts>) getArguments().getSerializable("key");
    couponAmount="0";
    initMenu();
    bindProducts();
    initListeners();
    initAgreementText();
  }

  /**
   * Lets the host set the agreement state; it uses agreeCheckBox, so initViews must have run.
   */
  public void setAgreed(boolean agreed) {
    this.agreed = agreed;
    if (agreed) {
      agreeCheckBox.setImageResource(R.mipmap.icon_choose);
    } else {
      agreeCheckBox.setImageResource(R.mipmap.icon_unchoose);
    }
  }
  /**
   * Resets to the first product, then hides the coupon for VIP users and stops there.
   */
  public void applyCoupon(CouponInfos info, HashMap<Integer, CouponInfo> couponInfoss) {
    if(products!=null&&!products.isEmpty()) selectProduct(0);
    if (VipManager.getInstance().isVip()) {
      couponLayout.setVisibility(View.GONE);
      return;
    }
    this.couponInfos=info;
    couponLayout.setVisibility(View.VISIBLE);
    couponPriceText.setText(""+Utils.setFormat("#.##",couponInfos.price));
    // An empty end time becomes "0", so the offset is negative and the coupon is hidden.
    if(StringUtil.isEmpty(couponInfos.end_time)){
      couponInfos.end_time="0";
    }
    // end_time is in epoch seconds, so the offset is the number of seconds left.
    long timeOffset=(Long.parseLong(couponInfos.end_time)-System.currentTimeMillis()/1000L);
    if(timeOffset<0){
      couponLayout.setVisibility(View.GONE);
    }else{
      couponAmount=couponInfos.price;
      // When the first product is selected its price gets the coupon off and it counts as
      // lifetime; for example "299" minus "30" gives "269.0".
      if(selectedIndex==0){
        originPrice = products.get(0).getRealprice();
        realPrice= (Float.parseFloat(products.get(0).getRealprice())-Float.parseFloat(couponAmount))+"";
        productName = products.get(0).getProductname();
        lifetimeSelected=true;
        confirmButton.setText("确认协议并支付￥"+realPrice);
      }else{
        lifetimeSelected=false;
      }
      // The coupon length in seconds picks the display config: under 3600 is under an hour, under
      // 86400 is under a day. Only the last branch passes true to setShowDay.
      long duration=Long.parseLong(couponInfos.end_time)-Long.parseLong(couponInfos.start_time);
      DynamicConfig.Builder builder = new DynamicConfig.Builder();
      if (duration<60*60){//小于一小时
        DynamicConfig build = builder.setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false) .build();
        countdownView.dynamicShow(build);
      }else if(duration<60*60*24){//小于一天
        DynamicConfig build = builder.setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false) .build();
        countdownView.dynamicShow(build);
      }else{//一天以上
        DynamicConfig build = builder.setShowDay(true)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false) .build();
        countdownView.dynamicShow(build);
      }


      // The countdown takes milliseconds; 600 seconds left become 600000.
      countdownView.start(timeOffset*1000);
      countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView countdownView) {
          // When time runs out, "coupon_over" goes to "refresh" subscribers; this page does not
          // change its own prices then.
          RxBus.get().post("refresh",new SessionData("coupon_over"));//优惠券结束
        }
      });
    }
  }

  /**
   * Every result releases the order lock; -4006 starts a server query with a loading dialog, and
   * codes not listed give no message.
   */
  @Override
  public void finishPayProcess(int i, @Nullable String s) {
    payInProgress=false;
    switch (i) {
      case -1001:
        showToast("点太快了,请休息一下!");
        break;
      case -4000:
        showToast("支付失败!");
        break;
      case -4002:
        showToast("参数错误!");
        break;
      case -4005:
        showToast("支付取消!");
        break;
      case -4006:
        showLoadingDialog("查询支付结果中，请稍等");
        queryPayResult();
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RxBus.get().unregister(this);
  }

  /**
   * On "coupon_pay" only the grid highlight returns to the first product; the price and product
   * fields stay as they were. The event title must be non-null.
   */
  @Subscribe(tags = {@Tag("refresh")},thread= EventThread.MAIN_THREAD)
  public void onRefresh(SessionData sessionData){
    if(sessionData.title.equals("coupon_pay")){
      if(productAdapter!=null){
        productAdapter.selectedIndex=0;
        productAdapter.notifyDataSetChanged();
      }
    }

  }

}
