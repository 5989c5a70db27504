package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a more page cell and the screen it opens; the cell's tag. */
final class MorePageViewHolder {

    TextView label;
    ImageView icon;
    Intent action;
}
