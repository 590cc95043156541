/*
 * Spends and stores a usage count held by UserManager. consume reads the count through getCount,
 * which floors it at zero, then subtracts. It writes the result back only when it stays
 * non-negative. The toast flag decides whether CreditConsumer is invoked after a successful spend.
 */
package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ContextProvider;
import com.mg.dspsc.common.CreditConsumer;

/**
 * Singleton over the quota count kept by UserManager; VIP members are never charged.
 */
public class QuotaManager implements ContextProvider, BaseActivity2 {
    private static volatile QuotaManager instance;
    private QuotaManager() {}
    public static QuotaManager getInstance() {
        if (instance == null) {
            synchronized (QuotaManager.class) {
                if (instance == null) {
                    instance = new QuotaManager();
                }
            }
        }
        return instance;
    }

    public void consumeOne(boolean isShowToast) {
        consume(1, isShowToast);
    }

    public int getCount  () {
        int count = UserManager.getInstance().getCount();

        // A stored negative count reads as 0.
        return Math.max(count, 0);
    }

    public void consume (int consumeCount, boolean isShowToast) {
        if(VipManager.getInstance().isVip() ){
            return;
        }
        int countNumber = getCount() - consumeCount;
        // An overdraft leaves the count unchanged and shows nothing: with 3 left, consuming 5
        // gives -2, and the spend is dropped.
        if(countNumber >= 0){
            setCount (countNumber);
            if(isShowToast){
                new CreditConsumer(BaseApplication.getInstance()).consume(consumeCount, true) ;
            }
        }
    }

    public void consumeSilently() {
        //消耗一条配额
        consume(1, false);
    }


    /**
     * Any parse failure, including null, non-numeric or out-of-int-range text, resets the count to
     * 0.
     */
    public void setCountFromString(String countStr) {
        try {
            int count = Integer.parseInt(countStr);
            setCount(count);
        } catch (Exception e) {
            //异常置为0
            setCount(0);
        }
    }

    @Override
    public Context getContext() {
        // Always the application context.
        return BaseApplication.getInstance() ;
    }

    public void setCount (int count) {
        UserManager.getInstance().setCount(count);
    }
}
