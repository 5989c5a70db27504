/*
 * Shadows every Activity, keeping ShadowActivity's behaviour except in one case: when the shadow
 * reports no parent, the framework's own getParent is asked, so an activity embedded by an
 * activity group or tab host sees its host.
 */
package com.elvalio.itelmobiledialer.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Host part: a tab's activity sees the activity that hosts it through getParent(). */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity
{
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent()
	{
		Activity parent = super.getParent();
		// @Direct calls the framework's getParent, skipping this shadow, so the parent set when
		// the host embedded the activity is returned.
		return parent != null ? parent : reflector(ActivityReflector.class, realActivity).getParent();
	}

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		Activity getParent();
	}
}
