/*
 * Builds the more tab's grid from four items, each with an icon, a label and an intent, and hands
 * them to MorePageAdapter. The rate item's intent is kept in a field so that onResume can stamp it
 * with the dialer's current number, which the parent RootActivity exposes through its tab manager.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

/** The more tab: a grid of the screens that have no tab of their own. */
public class MorePageActivity extends Activity {

    int cellSize;
    private Intent rateAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morepage_layout);
        // A third of the screen width in pixels, so a 1080-pixel screen gives 360.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        rateAction = new Intent(this, RateActivity.class);
        // The order added here is the order of the cells in the grid.
        ArrayList items = new ArrayList();
        items.add(new MorePageItem(R.drawable.more_rate, getString(R.string.more_rate), rateAction));
        items.add(new MorePageItem(R.drawable.more_about, getString(R.string.more_about), new Intent(this, AboutActivity.class)));
        items.add(new MorePageItem(R.drawable.more_invite, getString(R.string.more_invite), new Intent(this, InviteFriendsActivity.class)));
        items.add(new MorePageItem(R.drawable.more_signup, getString(R.string.more_signup), new Intent(this, SignupActivity.class)));
        ((GridView) findViewById(R.id.more_grid)).setAdapter(new MorePageAdapter(this, items));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the rate is asked for the number on the dialer tab, which cannot change while this tab shows
        ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) ((RootActivity) getParent()).getLocalActivityManager().getActivity("dialer");
        // The same Intent object is reused, so each resume replaces the previous number; the
        // dialer is found by its tab tag "dialer".
        rateAction.putExtra("number", dialer.getNumber());
    }

    @Override
    public void onBackPressed() {
        ((RootActivity) getParent()).handleBackPressed();
    }
}
