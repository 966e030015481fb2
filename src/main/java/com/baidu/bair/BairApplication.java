/*
 * Application class of the app; it adds nothing to the platform's Application.
 */
package com.baidu.bair;

import android.app.Application;

public class BairApplication extends Application {
}
