package base;

import android.app.Application;

/** The application base of the app: a plain {@link Application}. */
public class BaseApplication extends Application {
}
