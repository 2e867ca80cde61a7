/*
 * Checks that logLevel filters by priority. A call below the level returns -1 and writes nothing,
 * and one at or above it returns a non-negative result and reaches the log that Robolectric
 * captures.
 */
package elvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AbstractLoggerTest {

    @Test
    public void levelLetsThroughOnlyWhatIsAtOrAboveIt() {
        AbstractLogger logger = new AbstractLogger() {
        };
        RuntimeException fault = new RuntimeException("boom");
        assertTrue(logger.logWarning("tag", fault) >= 0);
        assertTrue(logger.logError("tag", fault) >= 0);
        assertEquals(2, ShadowLog.getLogsForTag("tag").size());

        logger.logLevel = Log.ERROR;
        assertEquals(-1, logger.logWarning("tag", fault));
        assertTrue(logger.logError("tag", fault) >= 0);
        logger.logLevel = Log.ASSERT;
        assertEquals(-1, logger.logError("tag", fault));
        // Two entries come from the default level and one from the error let through at ERROR; the
        // other two calls added none.
        assertEquals(3, ShadowLog.getLogsForTag("tag").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("tag").get(2).type);
    }
}
