// Stand-in: the brand sound-and-animation SDK's merchant (the SDK is not available here); not the
// real SDK.
package com.sylatix.sonic.model;

public class SonicMerchant {
  public final String merchantName;
  public final String[] merchantCategoryCodes;
  public final String countryCode;
  public final String merchantId;

  private SonicMerchant(Builder builder) {
    merchantName = builder.merchantName;
    merchantCategoryCodes = builder.merchantCategoryCodes;
    countryCode = builder.countryCode;
    merchantId = builder.merchantId;
  }

  public static class Builder {
    private String merchantName;
    private String[] merchantCategoryCodes;
    private String countryCode;
    private String merchantId;

    public Builder merchantName(String merchantName) {
      this.merchantName = merchantName;
      return this;
    }

    public Builder merchantCategoryCodes(String[] merchantCategoryCodes) {
      this.merchantCategoryCodes = merchantCategoryCodes;
      return this;
    }

    public Builder countryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    public Builder merchantId(String merchantId) {
      this.merchantId = merchantId;
      return this;
    }

    public SonicMerchant build() {
      return new SonicMerchant(this);
    }
  }
}
