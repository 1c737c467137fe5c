/*
 * Wraps one Offer as a MarketingBannerModel so reward entries share a type with content cards.
 * Equality and hash code defer to Offer's own equals and hashCode, and the Offer is parcelled as a
 * nested Parcelable.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.model.Offer;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class RewardModel extends MarketingBannerModel {
    @NotNull
    private final Offer offer;

    public RewardModel(@NotNull Offer rewardUIModel) {
        Intrinsics.checkNotNullParameter(rewardUIModel, "rewardUIModel");
        this.offer = rewardUIModel;
    }

    @NotNull
    public final Offer getOffer() {
        return offer;
    }

    @SuppressWarnings("all")
    public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RewardModel)) {
      return false;
    } else {
      RewardModel rhs = (RewardModel)other;
      if (!Intrinsics.areEqual(this.offer, rhs.offer)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @SuppressWarnings("all")
  public int hashCode() {
    return this.offer.hashCode();
  }

  @SuppressWarnings("all")
  public String toString() {
    return "RewardModel(rewardUIModel=" + this.offer + ")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NotNull Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // writeParcelable records the Offer's class name before its contents, so the reader finds
    // Offer's creator without naming it, unlike BrazeContentCardModel, which writes raw fields.
    out.writeParcelable(offer, flags);
  }


  public static final Parcelable.Creator<RewardModel> CREATOR = new RewardModelCreator();
  public static final class RewardModelCreator implements Parcelable.Creator<RewardModel> {
    @Override
    public final RewardModel createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // RewardModel's class loader resolves the recorded class name; a different type fails the
      // cast, and a null fails the constructor's check.
      return new RewardModel((Offer)parcel.readParcelable(RewardModel.class.getClassLoader()));
    }
    @Override
    public final RewardModel[] newArray(int size) {
      return new RewardModel[size];
    }
  }
}
