package com.elvalio.itelmobiledialer.host;

import org.robolectric.annotation.Implements;

/** Host part: lets the real android.widget.TabHost run, so tab activities start as on a device. */
@Implements(android.widget.TabHost.class)
public class ShadowRealTabHost extends org.robolectric.shadows.ShadowViewGroup
{
}
