/*
 * Checks under Robolectric that LayoutParamsUtil writes the given display-cutout mode into a fresh
 * WindowManager.LayoutParams, with short-edges as the sample value.
 */
package display;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutParamsUtilTest {

    @Test
    public void setsCutoutMode() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        LayoutParamsUtil.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
    }
}
