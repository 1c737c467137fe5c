/*
 * Drives a set of React Native packages the way the React Native host would, with no JavaScript
 * running: it builds an activity, saves a legacy auth token, creates a ReactApplicationContext and
 * registers every module and view manager the packages make, plus a UIManagerModule built from
 * those managers. It then fetches modules from the context by class and calls their methods with
 * promises that only print how each call settled. Nothing is asserted, so the printed lines are
 * the result. Modules must be registered before getNativeModule can return them.
 */
package rn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brirono.BriroNoPackage;
import com.brirono.BriroNoViewModule;
import com.drameren.DrameRenModule;
import com.drameren.DrameRenPackage;
import com.drameren.NativeKountModule;
import com.eltavia.LegacyTokenProvider.AuthToken;
import com.eltavia.LegacyTokenProvider.KeystoreAuthTokenProvider;
import com.eltavia.LegacyTokenProvider.LegacyTokenProvider;
import com.eltavia.LegacyTokenProvider.LegacyTokenProviderPackage;
import com.eltavia.RNPerimeterX.RNPerimeterXModule;
import com.eltavia.RNPerimeterX.RNPerimeterXPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.soldevio.RNKountModule;
import com.soldevio.RNKountPackage;
import com.zenviza.PaymentsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays React Native's part: starts the packages, registers their modules and view managers, and
 * calls each module method with a promise, printing how it settles.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesExample {

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // A refresh token left by the native login of the earlier app version.
    new KeystoreAuthTokenProvider(activity).saveToken(
        new AuthToken("access-1", "user-1", "refresh-1", null, AuthToken.PROVIDER_AUTH0));

    // The host: context, packages, modules, view managers.
    ReactApplicationContext context = new ReactApplicationContext(activity);
    // Resuming the host makes the activity the context's current activity, which modules that need
    // an activity look up.
    context.onHostResume(activity);
    // The module and view-manager lists are the union of what each of the five packages creates,
    // kept in this order.
    List<ReactPackage> packages = Arrays.asList(new BriroNoPackage(), new DrameRenPackage(),
        new RNKountPackage(), new LegacyTokenProviderPackage(), new RNPerimeterXPackage());
    List<NativeModule> modules = new ArrayList<>();
    List<ViewManager> viewManagers = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      modules.addAll(reactPackage.createNativeModules(context));
      viewManagers.addAll(reactPackage.createViewManagers(context));
    }
    // The UIManagerModule is built from the view managers collected above, so createView can find
    // a manager by the class name it is given.
    UIManagerModule uiManager = new UIManagerModule(context, viewManagers);
    // Adding it to the list registers it with the rest and prints its name with them.
    modules.add(uiManager);
    context.registerNativeModules(modules);
    for (NativeModule module : modules) {
      System.out.println("module " + module.getName());
    }
    for (ViewManager manager : viewManagers) {
      System.out.println("view manager " + manager.getName());
    }

    // brirono: JavaScript mounts the view with its prop, then animates it by tag.
    uiManager.createView(11, "BriroNoViewModule", JavaOnlyMap.of("isSoundEnabled", true));
    BriroNoViewModule sonic = context.getNativeModule(BriroNoViewModule.class);
    // Tag 11 was created just above; tag 12 never was, so the second call shows how animate
    // settles for a missing view.
    sonic.animate(11, promise("BriroNoViewModule.animate(11)"));
    sonic.animate(12, promise("BriroNoViewModule.animate(12), no such view"));
    // Robolectric runs the main looper's queued tasks only when told, so anything the animate
    // calls posted there settles here.
    shadowOf(Looper.getMainLooper()).idle();

    // drameren
    NativeKountModule nativeKount = context.getNativeModule(NativeKountModule.class);
    nativeKount.initializeKount(100100, "prod");
    // Called twice after initialization, so the two printed results show whether the id stays the
    // same between calls.
    nativeKount.getSessionId(promise("NativeKount.getSessionId"));
    nativeKount.getSessionId(promise("NativeKount.getSessionId again"));
    context.getNativeModule(DrameRenModule.class)
        .reverseGeocodeLocation(-97.5, 35.4, promise("DrameRen.reverseGeocodeLocation"));

    // soldevio
    RNKountModule rnKount = context.getNativeModule(RNKountModule.class);
    rnKount.initializeKount(100100, "prod");
    rnKount.getSessionId(promise("RNKount.getSessionId"));
    rnKount.getSessionId(promise("RNKount.getSessionId again"));
    // getConstants returns a value directly rather than through a promise, so it is printed as is.
    System.out.println("RNKount.getConstants -> " + rnKount.getConstants());

    // eltavia
    LegacyTokenProvider legacy = context.getNativeModule(LegacyTokenProvider.class);
    legacy.getRefreshToken(promise("LegacyTokenProvider.getRefreshToken"));
    legacy.clear();
    // Reading the token before and after clear shows the saved token and then the state once it is
    // removed.
    legacy.getRefreshToken(promise("LegacyTokenProvider.getRefreshToken after clear"));
    RNPerimeterXModule perimeterX = context.getNativeModule(RNPerimeterXModule.class);
    perimeterX.getHTTPHeaders(promise("RNPerimeterX.getHTTPHeaders"));
    // A 403 with a body marked blocked, and then a 200 with an ordinary body, contrast the two
    // ways handleResponse can settle.
    perimeterX.handleResponse("{\"blocked\":true}", 403, "http://127.0.0.1/api",
        promise("RNPerimeterX.handleResponse(blocked body)"));
    perimeterX.handleResponse("{\"items\":[]}", 200, "http://127.0.0.1/api",
        promise("RNPerimeterX.handleResponse(plain body)"));

    // zenviza: the Google Pay requests from what JavaScript hands over.
    System.out.println("PaymentsUtil.getIsReadyToPayRequest -> " + PaymentsUtil.getIsReadyToPayRequest(
        new ArrayList<>(Arrays.asList("VISA", "MASTERCARD")),
        new ArrayList<>(Arrays.asList("PAN_ONLY", "CRYPTOGRAM_3DS")), true));
    // JavaOnlyMap and JavaOnlyArray build the nested ReadableMap shape a JavaScript object arrives
    // in: merchant, card method with networks, auth methods and tokenization, and the transaction.
    JavaOnlyMap requestData = JavaOnlyMap.of(
        "merchantName", "Example Drive-In",
        "cardPaymentMethod", JavaOnlyMap.of(
            "allowedCardNetworks", JavaOnlyArray.of("VISA", "AMEX"),
            "allowedCardAuthMethods", JavaOnlyArray.of("PAN_ONLY"),
            "tokenizationSpecification", JavaOnlyMap.of(
                "type", "PAYMENT_GATEWAY", "gateway", "example", "gatewayMerchantId", "m-42")),
        "transaction", JavaOnlyMap.of(
            "totalPrice", "12.34", "totalPriceStatus", "FINAL", "currencyCode", "USD"));
    System.out.println("PaymentsUtil.getPaymentDataRequest -> "
        + PaymentsUtil.getPaymentDataRequest(requestData, false));
    System.out.println("PaymentsUtil.createPaymentsClient(3) -> environment "
        + PaymentsUtil.createPaymentsClient(3, activity).getEnvironment());
  }

  /**
   * Each call gets its own label; the promise only prints, so a call that never settles leaves no
   * line.
   */
  private static Promise promise(String call) {
    return new Promise() {
      @Override
      public void resolve(Object value) {
        System.out.println(call + " resolved: " + value);
      }

      @Override
      public void reject(String code, String message) {
        System.out.println(call + " rejected: " + code + " / " + message);
      }

      @Override
      public void reject(String message) {
        System.out.println(call + " rejected: " + message);
      }
    };
  }
}
