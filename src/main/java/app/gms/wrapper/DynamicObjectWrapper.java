/*
 * Holds one object in a final field, passing a fixed interface descriptor string to the
 * superclass.
 */
package app.gms.wrapper;

import app.collect.SignInServiceStub;

public final class DynamicObjectWrapper extends SignInServiceStub
{
  public final Object value;

  public DynamicObjectWrapper(Object value)
  {
    super("com.google.android.gms.dynamic.IObjectWrapper");
    this.value = value;
  }
}
