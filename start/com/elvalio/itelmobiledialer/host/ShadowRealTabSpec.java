package com.elvalio.itelmobiledialer.host;

import org.robolectric.annotation.Implements;

/** Host part: lets the real android.widget.TabHost.TabSpec run, so tab activities start as on a device. */
@Implements(android.widget.TabHost.TabSpec.class)
public class ShadowRealTabSpec
{
}
