package com.elvalio.itelmobiledialer.host;

import org.robolectric.annotation.Implements;

/** Host part: lets the real android.app.TabActivity run, so tab activities start as on a device. */
@Implements(android.app.TabActivity.class)
public class ShadowRealTabActivity extends ShadowHostedActivity
{
}
