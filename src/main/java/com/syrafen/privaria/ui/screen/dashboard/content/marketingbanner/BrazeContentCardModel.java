/*
 * Wraps one BrazeContentCardUIModel as a MarketingBannerModel so it can travel and be compared
 * with other banner kinds. Equality, hash code and parcelling all defer to the wrapped model.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class BrazeContentCardModel extends MarketingBannerModel {

    @NotNull
    private final BrazeContentCardUIModel brazeContentCardUIModel;

    public BrazeContentCardModel(@NotNull BrazeContentCardUIModel brazeContentCardUIModel) {
        // Throws at once on a null model, so hashCode and writeToParcel can use the field without
        // checks.
        Intrinsics.checkNotNullParameter(brazeContentCardUIModel, "brazeContentCardUIModel");
        this.brazeContentCardUIModel = brazeContentCardUIModel;
    }

    @NotNull
    public final BrazeContentCardUIModel getBrazeContentCardUIModel() {
        return brazeContentCardUIModel;
    }

    @SuppressWarnings("all")
    public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof BrazeContentCardModel)) {
      return false;
    } else {
      BrazeContentCardModel rhs = (BrazeContentCardModel)other;
      if (!Intrinsics.areEqual(this.brazeContentCardUIModel, rhs.brazeContentCardUIModel)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @SuppressWarnings("all")
  public int hashCode() {
    // Matches equals, which compares only the wrapped model.
    return this.brazeContentCardUIModel.hashCode();
  }

  @SuppressWarnings("all")
  public String toString() {
    return "BrazeContentCardModel(brazeContentCardUIModel=" + this.brazeContentCardUIModel + ")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NotNull Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // Writes only the wrapped model's fields, with no class marker, so createFromParcel must read
    // them back through BrazeContentCardUIModel.CREATOR at the same position.
    brazeContentCardUIModel.writeToParcel(out, flags);
  }


  public static final Parcelable.Creator<BrazeContentCardModel> CREATOR = new BrazeContentCardModelCreator();
  public static final class BrazeContentCardModelCreator implements Parcelable.Creator<BrazeContentCardModel> {
    @Override
    public final BrazeContentCardModel createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Rebuilds the inner model from the same fields in the same order and wraps it again, so a
      // round trip gives an object equal to the original.
      return new BrazeContentCardModel(BrazeContentCardUIModel.CREATOR.createFromParcel(parcel));
    }
    @Override
    public final BrazeContentCardModel[] newArray(int size) {
      return new BrazeContentCardModel[size];
    }
  }
}
