/*
 * Stand-in for the ad banner: ads are not rebuilt here, so the banner is made and shows nothing.
 */
package org.vv.business;

import android.app.Activity;

public class GDTBanner {

    public GDTBanner(Activity activity) {
    }
}
