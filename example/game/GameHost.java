// Stand-in for the game, the host program that is not rebuilt here: Robolectric is the Android host, and this class
// does the part of the game's native code. It reads calls from standard input, one a line, each the name of a public
// static method of CDAContacts and its words ("querySkuPrices gem_100 gem_500", "LogPurchase 4.99 EUR",
// "endConnection"), makes the call and prints what it returns. Native stands in for the game's two callbacks.
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lormenix.androidapi.CDAContacts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String[] words = line.trim().split("\\s+");
            Method method = Arrays.stream(CDAContacts.class.getMethods())
                    .filter(m -> m.getName().equals(words[0]) && Modifier.isStatic(m.getModifiers()))
                    .findFirst().orElse(null);
            if (method == null) {
                System.out.println("unknown call: " + words[0]);
                continue;
            }
            try {
                Object returned = method.invoke(null, arguments(method, activity, words));
                if (method.getReturnType() != void.class) System.out.println(words[0] + " -> " + returned);
            } catch (Exception e) {
                System.out.println(words[0] + " threw " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // past the 2-second retry of the billing calls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    private static Object[] arguments(Method method, Activity activity, String[] words) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 1;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Activity.class) values[i] = activity;
            else if (types[i] == String[].class) values[i] = Arrays.copyOfRange(words, next, words.length);
            else if (types[i] == double.class) values[i] = Double.parseDouble(words[next++]);
            else values[i] = words[next++];
        }
        return values;
    }

    // The game's native callbacks: each result is printed and kept for the tests.
    @Implements(CDAContacts.class)
    public static class Native {
        public static final List<String> results = new ArrayList<>();

        @Implementation
        protected static void OnPurchaseResult(boolean result) {
            report("OnPurchaseResult(" + result + ")");
        }

        @Implementation
        protected static void OnQueryPricesResult(boolean result, String[] productInfo) {
            report("OnQueryPricesResult(" + result + ", " + Arrays.toString(productInfo) + ")");
        }

        private static void report(String line) {
            System.out.println(line);
            results.add(line);
        }
    }
}
