package com.alnovia.autosize;

import android.app.Activity;

public class WrapperAutoAdaptStrategy implements AutoAdaptStrategy {
  private final AutoAdaptStrategy mAutoAdaptStrategy;

  public WrapperAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
    this.mAutoAdaptStrategy = autoAdaptStrategy;
  }

  /**
   * The listener is read once, so the before and after calls go to the same one. They fire even
   * when the wrapped strategy is null.
   */
  @Override
  public void applyAdapt(Object target, Activity activity) {
    onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
    if (listener != null) {
      listener.onAdaptBefore(target, activity);
    }
    if (mAutoAdaptStrategy != null) {
      mAutoAdaptStrategy.applyAdapt(target, activity);
    }
    if (listener != null) {
      listener.onAdaptAfter(target, activity);
    }

  }
}
