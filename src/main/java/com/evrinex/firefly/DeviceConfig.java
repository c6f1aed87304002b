/*
 * Answers display questions for native code from the default display of the given context: the
 * logical density and a phone-or-tablet idiom.
 */
package com.evrinex.firefly;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceConfig
{
    public DeviceConfig(Context context, long nativePtr)
    {
        m_context   = context;
        m_nativePtr = nativePtr;
    }

    public float GetLogicalDisplayDensity()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

    public String GetUserInterfaceIdiom()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // The diagonal in inches comes from pixels over dpi on each axis. For example, 1080/420 ≈
        // 2.57 and 1920/420 ≈ 4.57 give about 5.24 inches, which is a phone, and any diagonal
        // above 6.5 counts as a tablet.
        double x         = Math.pow(metrics.widthPixels/metrics.xdpi, 2);
        double y         = Math.pow(metrics.heightPixels/metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        if (screenInches > 6.5 ) {
            return "tablet";
        }
        else {
            return "phone";
        }
    }

    protected Context   m_context;
    protected long      m_nativePtr;
}
