/*
 * Puts a dynamic proxy of IGameManagerService into Robolectric's service table under
 * Context.GAME_SERVICE, the name that getSystemService looks up.
 */
package support;

import android.app.GameManager;
import android.app.IGameManagerService;
import android.content.Context;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * The device's part that Robolectric lacks: a game service (API 31+) in standard game mode, as a
 * phone has it, so that getSystemService(GameManager.class) answers as on a device.
 */
public final class Device {

    private Device() {}

    public static void install() {
        // Only getGameMode gets a real answer, GAME_MODE_STANDARD. Every other call gets a default
        // by return type: false for boolean, 0 for int and null for the rest, including void.
        IGameManagerService service = (IGameManagerService) Proxy.newProxyInstance(
                Device.class.getClassLoader(), new Class<?>[]{IGameManagerService.class},
                (proxy, method, args) -> method.getName().equals("getGameMode") ? GameManager.GAME_MODE_STANDARD
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null);
        ShadowServiceManager.addBinderService(Context.GAME_SERVICE, IGameManagerService.class, service);
    }
}
