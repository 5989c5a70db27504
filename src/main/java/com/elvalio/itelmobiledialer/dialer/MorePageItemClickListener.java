package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/** Opens the screen of the cell whose icon was tapped. */
final class MorePageItemClickListener implements View.OnClickListener {

    final MorePageAdapter adapter;

    MorePageItemClickListener(MorePageAdapter morePageAdapter) {
        adapter = morePageAdapter;
    }

    public final void onClick(View icon) {
        MorePageViewHolder holder = (MorePageViewHolder) ((View) icon.getParent()).getTag();
        adapter.activity.startActivity(holder.action);
    }
}
