package display;

import android.view.WindowManager;

/**
 * Utility methods to set layout params.
 */
public abstract class LayoutParamsUtil {
  /**
   * Sets the layoutInDisplayCutoutMode of the layout params.
   *
   * @param params     The layout params to be edited.
   * @param cutoutMode The cut out mode.
   */
  public static void setCutoutMode(WindowManager.LayoutParams params, int cutoutMode) {

      // layoutInDisplayCutoutMode exists only from Android API level 28. The value takes effect
      // once these params are applied to a window.
      params.layoutInDisplayCutoutMode = cutoutMode;

  }

}
