// Stand-in: the brand sound-and-animation SDK's controller (the SDK is not available here); not the
// real SDK. It renders no animation and plays no sound: it checks that a merchant was prepared and
// reports a completion code, 800 for a finished play.
package com.sylatix.sonic.controller;

import android.content.Context;

import com.sylatix.sonic.listeners.OnCompleteListener;
import com.sylatix.sonic.listeners.OnPrepareListener;
import com.sylatix.sonic.model.SonicMerchant;
import com.sylatix.sonic.widget.SonicView;

public class SonicController {
  static final int PLAYED = 800;
  static final int NOT_PREPARED = 801;

  private SonicType preparedType;

  /** Prepares one play of type for merchant; a merchant without name or id prepares nothing. */
  public void prepare(SonicType type, String useCase, SonicEnvironment environment,
      SonicMerchant merchant, Context context, OnPrepareListener listener) {
    boolean valid = type != null && merchant != null
        && merchant.merchantName != null && merchant.merchantId != null;
    preparedType = valid ? type : null;
    listener.onPrepared(valid);
  }

  /** Plays what was prepared on view; each preparation is played once. */
  public void play(SonicView view, OnCompleteListener listener) {
    int code = preparedType != null && view != null ? PLAYED : NOT_PREPARED;
    preparedType = null;
    listener.onComplete(code);
  }
}
