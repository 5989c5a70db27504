package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The launcher: hosts the app's screens as tabs. The hosted screens reach it through getParent().
 */
public class RootActivity extends TabActivity {
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root);
        SIPProvider.getInstance().init(this);
        SIPProvider.getInstance().register();
        if (getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("username", "").length() == 0) {
            startActivity(new Intent(this, SignupActivity.class));
        }

        tabHost = getTabHost();
        addTab("dialer", R.string.tab_dialer, ITelMobileDialerGUI.class);
        addTab("calllog", R.string.tab_calllog, com.elvalio.itelmobiledialer.calllog.CallLogActivity.class);
        addTab("phonebook", R.string.tab_phonebook, com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity.class);
        addTab("ims", R.string.tab_ims, com.elvalio.itelmobiledialer.ims.IMSFragmentActivity.class);
        addTab("more", R.string.tab_more, MorePageActivity.class);
    }

    private void addTab(String tag, int label, Class<?> screen) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, screen)));
    }

    /** Puts the number into the dialer and shows the dialer. */
    public void onNumberSelected(String number) {
        showDialer();
        ((ITelMobileDialerGUI) getLocalActivityManager().getActivity("dialer")).setNumber(number);
    }

    public void showDialer() {
        tabHost.setCurrentTabByTag("dialer");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter"));
    }

    /** Back on another tab goes to the dialer; on the dialer it leaves the app running, so calls still arrive. */
    public void handleBackPressed() {
        if ("dialer".equals(tabHost.getCurrentTabTag())) {
            moveTaskToBack(true);
        } else {
            showDialer();
        }
    }
}
