/*
 * Builds one section of the personal-information collection list: the int "type" extra picks which
 * rows to show, setupByType fills matching arrays of row names and PersonalInfo entries, and
 * initView hands both to a PersonalAdapter for the ListView. Each entry carries fixed purpose and
 * scene text plus a collection count, read either from SPUtils counters or from the size of a list
 * kept in PersonalInfoStore. The back view finishes the activity.
 */
package com.mg.dspsc.aiui.activity.personal;

import android.view.View;

import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.PersonalAdapter;
import com.mg.dspsc.network.bean.PersonalInfo;
import com.mg.dspsc.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class Personal2Activity extends BaseActivity {

    PersonalAdapter adapter;
    /**
     * Section selector from the Intent; 0 to 3 choose a section, and any other value leaves
     * itemNames null and infoList empty.
     */
    int type;
    /**
     * Row labels, kept the same length and order as infoList: 2, 2, 1 and 10 entries for types 0
     * to 3.
     */
    String[] itemNames;
    /**
     * Starts empty and setupByType only appends to it, so each call adds another full set of
     * entries.
     */
    List<PersonalInfo> infoList = new ArrayList<>();
    private android.widget.LinearLayout rootLayout;
    private android.widget.TextView      titleView;
    private android.view.View            backView;
    private android.widget.ListView      listView;
    private android.widget.TextView      nameView;

    private void bindViews(View root) {
        rootLayout = (android.widget.LinearLayout) root.findViewById(
                com.mg.dspsc.R.id.m_root_ll);
        titleView = (android.widget.TextView) root.findViewById(
                com.mg.dspsc.R.id.m_title_tv);
        listView = (android.widget.ListView) root.findViewById(
                com.mg.dspsc.R.id.m_personal_lv);
        nameView = (android.widget.TextView) root.findViewById(com.mg.dspsc.R.id.m_name_tv);
        backView = (android.view.View) root.findViewById(com.mg.dspsc.R.id.m_back_iv);
        backView.setOnClickListener(v -> handleBackClick(v));
    }

    private void handleBackClick(View v) {
        onViewClicked(v);
    }

    /**
     * Only the back view has a listener; the id check still limits finishing to that view.
     */
    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == com.mg.dspsc.R.id.m_back_iv) {
            finish();
        }
    }

    // 个人信息收集清单界面数据设置
    private void setupByType() {
        // Each branch sets the section heading in nameView, then builds the entries in the same
        // order as itemNames so that position i of both describes the same item.
        if (type == 0) {
            //用户基本信息
            nameView.setText("用户基本信息");
            itemNames = new String[]{"手机号", "第三方登录账号"};
            // The counter is stored as an Integer under the same key later used for look; with no
            // stored value the Integer 0 default applies, giving "收集情况：0次".
            int phoneCount = (Integer) SPUtils.get(PersonalInfoStore.phoneUserInfoKey, Integer.valueOf(0));
            PersonalInfo phone = new PersonalInfo();
            phone.objective = "使用目的：注册创建或绑定账号,完善网络身份标识";
            phone.scene = "使用场景：创建账号,客服服务";
            phone.collectNum = "收集情况：" + phoneCount + "次";
            // For these account rows look holds the PersonalInfoStore key itself, and key is left
            // unset.
            phone.look = PersonalInfoStore.phoneUserInfoKey;
            infoList.add(phone);
            int thirdCount = (Integer) SPUtils.get(PersonalInfoStore.thirdUserInfoKey, Integer.valueOf(0));
            PersonalInfo third = new PersonalInfo();
            third.objective = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            third.scene = "使用场景：第三方账号注册/登录";
            third.collectNum = "收集情况：" + thirdCount + "次";
            third.look = PersonalInfoStore.thirdUserInfoKey;
            infoList.add(third);
        } else if (type == 1) {
            //使用记录
            nameView.setText("使用记录");
            itemNames = new String[]{"写作作品", "订单信息"};
            PersonalInfo work = new PersonalInfo();
            work.objective = "使用目的：文字合成服务，售后服务";
            work.scene = "使用场景：制作作品时收集使用的参数信息、文本内容以进行准确的智能写作合成；若用户制作有问题，可根据制作信息联系客服对接优化。";
            // Work and order rows carry a fixed zero count rather than reading any stored value.
            work.collectNum = "收集情况：0次";
            work.look = "peiyin";
            infoList.add(work);
            PersonalInfo order = new PersonalInfo();
            order.objective = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            order.scene = "使用场景：历史订单保存和展示，售后服务";
            order.collectNum = "收集情况：0次";
            order.look = "consume";
            infoList.add(order);
        } else if (type == 2) {
            //设备内容读取
            nameView.setText("设备内容读取");
            itemNames = new String[]{"设备剪切板内容读取"};
            PersonalInfo clipboard = new PersonalInfo();
            clipboard.objective = "使用目的：创作文案时对文案进行粘贴";
            clipboard.scene = "使用场景：对创作文案进行复制";
            // The count is the size of the list saved under clipboardKey; getInfoList returns an
            // empty list when nothing is stored, so with no records the row shows 0次, and three
            // saved records give "收集情况：3次".
            int clipboardCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.clipboardKey).size();
            clipboard.collectNum = "收集情况：" + clipboardCount + "次";
            // Rows counted from the store set look to "history" and key to the store key their
            // count came from, so the row names the very list it was counted from.
            clipboard.look = "history";
            clipboard.key = PersonalInfoStore.clipboardKey;
            infoList.add(clipboard);
        } else if (type == 3) {
            //设备属性信息
            nameView.setText("设备属性信息");
            // Ten labels, matched by position to the ten entries below; "运营商" pairs with the entry
            // counted from wifiStatusKey.
            itemNames = new String[]{
                    "硬件型号(Model)", "操作系统版本", "SN", "OAID", "AndroidID", "App安装信息", "分辨率",
                    "登录IP信息", "运营商", "系统日志"
            };
            // Every entry in this branch follows one pattern: fixed purpose and scene text, a
            // count from the size of the stored list for its key, look set to "history" and key
            // set to that store key.
            PersonalInfo model = new PersonalInfo();
            model.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            model.scene = "使用场景：APP稳定运行";
            int modelCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.modelKey).size();
            model.collectNum = "收集情况：" + modelCount + "次";
            model.look = "history";
            model.key = PersonalInfoStore.modelKey;
            infoList.add(model);
            // The variables android and android1 hold the system-version row and the AndroidID row
            // respectively.
            PersonalInfo android = new PersonalInfo();
            android.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            android.scene = "使用场景：APP稳定运行";
            int androidCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.systemVersionKey).size();
            android.collectNum = "收集情况：" + androidCount + "次";
            android.look = "history";
            android.key = PersonalInfoStore.systemVersionKey;
            infoList.add(android);
            PersonalInfo sn = new PersonalInfo();
            sn.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            sn.scene = "使用场景：APP安全运行";
            int snCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.snKey).size();
            sn.collectNum = "收集情况：" + snCount + "次";
            sn.look = "history";
            sn.key = PersonalInfoStore.snKey;
            infoList.add(sn);
            PersonalInfo oaid = new PersonalInfo();
            oaid.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            oaid.scene = "使用场景：APP安全运行";
            int oaidCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.oaidKey).size();
            oaid.collectNum = "收集情况：" + oaidCount + "次";
            oaid.look = "history";
            oaid.key = PersonalInfoStore.oaidKey;
            infoList.add(oaid);
            PersonalInfo android1 = new PersonalInfo();
            android1.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            android1.scene = "使用场景：APP安全运行";
            int androidCount1 = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.androidIdKey).size();
            android1.collectNum = "收集情况：" + androidCount1 + "次";
            android1.look = "history";
            android1.key = PersonalInfoStore.androidIdKey;
            infoList.add(android1);
            PersonalInfo package_ = new PersonalInfo();
            package_.objective = "使用目的：第三方应用安装信息判断。";
            package_.scene = "使用场景：联系客服、导出作品时";
            int packageCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.packageInfoKey).size();
            package_.collectNum = "收集情况：" + packageCount + "次";
            package_.look = "history";
            package_.key = PersonalInfoStore.packageInfoKey;
            infoList.add(package_);
            PersonalInfo screen = new PersonalInfo();
            screen.objective = "使用目的：界面布局适配，提升视觉体验。";
            screen.scene = "使用场景：APP稳定运行";
            int screenCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.screenDisplayKey).size();
            screen.collectNum = "收集情况：" + screenCount + "次";
            screen.look = "history";
            screen.key = PersonalInfoStore.screenDisplayKey;
            infoList.add(screen);
            PersonalInfo ip = new PersonalInfo();
            ip.objective = "使用目的：判断账号状态，进行安全校验，数据分析。";
            ip.scene = "使用场景：APP安全运行";
            int ipCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.ipInfoKey).size();
            ip.collectNum = "收集情况：" + ipCount + "次";
            ip.look = "history";
            ip.key = PersonalInfoStore.ipInfoKey;
            infoList.add(ip);
            PersonalInfo operator = new PersonalInfo();
            operator.objective = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            operator.scene = "使用场景：APP稳定运行";
            int operatorCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.wifiStatusKey).size();
            operator.collectNum = "收集情况：" + operatorCount + "次";
            operator.look = "history";
            operator.key = PersonalInfoStore.wifiStatusKey;
            infoList.add(operator);
            PersonalInfo syslog = new PersonalInfo();
            syslog.objective = "使用目的：分析应用运行情况，提升服务稳定性。";
            syslog.scene = "使用场景：应用崩溃时";
            // Each getInfoList call goes through ensureInit, so the store is set up before the
            // first read even when this screen is the first to use it.
            int syslogCount = PersonalInfoStore.getInstance().getInfoList(
                    PersonalInfoStore.systemLogKey).size();
            syslog.collectNum = "收集情况：" + syslogCount + "次";
            syslog.look = "history";
            syslog.key = PersonalInfoStore.systemLogKey;
            infoList.add(syslog);
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleView.setText("个人信息收集清单");
        // A missing extra defaults to 0, the basic user information section.
        type = getIntent().getIntExtra("type", 0);
        // Must run before the adapter is built, since it fills itemNames and infoList, which are
        // passed in next.
        setupByType();
        adapter = new PersonalAdapter(this);
        adapter.setItemNames(itemNames);
        adapter.setMode(2);
        adapter.setData(infoList);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return com.mg.dspsc.R.layout.activity_personal2;
    }


}
