package com.elvalio.itelmobiledialer.host;

import org.robolectric.annotation.Implements;

/** Host part: lets the real android.app.ActivityGroup run, so tab activities start as on a device. */
@Implements(android.app.ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowHostedActivity
{
}
