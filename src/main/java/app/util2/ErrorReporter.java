/*
 * Writes debug messages to Logcat between separator lines; logException does nothing with its
 * argument.
 */
package app.util2;

import android.util.Log;

public class ErrorReporter {

    public static void printSeparator() {
        Log.d("", "======================");
    }

    public static void logException(Throwable throwable ) {
    }

    public static void logMessage(String msg)
    {
        printSeparator();

        Log.d("Logger", msg);

        printSeparator();
    }
}
