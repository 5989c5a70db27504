package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;

/** One cell of the more page: its icon, its label and the screen it opens. */
final class MorePageItem {

    final int iconResource;
    final String label;
    final Intent action;

    MorePageItem(int iconResource, String label, Intent action) {
        this.iconResource = iconResource;
        this.label = label;
        this.action = action;
    }
}
