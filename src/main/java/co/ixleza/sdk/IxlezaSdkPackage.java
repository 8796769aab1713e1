/*
 * Registers the SDK bridge with React Native, supplying no view managers and a single
 * IxlezaSdkModule in the list of native modules.
 */
package co.ixleza.sdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IxlezaSdkPackage implements ReactPackage {

  @NotNull
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The SDK provides no custom views, so an empty list is returned.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public List<NativeModule> createNativeModules(
                              ReactApplicationContext reactContext) {
    // A new IxlezaSdkModule is built for each React application context.
    List<NativeModule> modules = new ArrayList<>();

    // The module keeps this context so that initializeSdk can later pass it to Ixleza.initialize.
    modules.add(new IxlezaSdkModule(reactContext));

    return modules;
  }

}
