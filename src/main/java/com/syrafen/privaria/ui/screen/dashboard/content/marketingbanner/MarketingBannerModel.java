/*
 * Abstract Parcelable base shared by BrazeContentCardModel and RewardModel; declares nothing
 * itself.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner;

import android.os.Parcelable;

public abstract class MarketingBannerModel implements Parcelable {
}
