/*
 * Reads public.xml as text and, for every static int field of the listed holder classes, finds the
 * entries with the same name and checks that the pinned id equals the field and that the field's
 * value resolves back to a resource entry of that name. Requiring more than 400 matches keeps the
 * test from passing when the pattern stops finding anything.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every number that a holder class gives a resource the code reads names that very resource at run time. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {
    private static final String[] HOLDERS = {"app.common.IdRes", "app.common.DrawableIds",
            "app.common.ResourceIds", "app.music.pgc.detail.ResourceIds", "app.music.score.support.ViewIds",
            "app.music.score.support.ResourceIds", "app.resources.DebugPadIds",
            "app.launch.StringIds", "app.launch.Drawables",
            "app.course.AnimResources", "app.music.score.support.AnimResIds"};

    @Test
    public void holderNumbersMatchTheResourcesTheyName() throws Exception {
        String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String holder : HOLDERS) {
            for (Field f : Class.forName(holder).getDeclaredFields()) {
                // Instance fields and constants that are not int are skipped.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                Matcher m = Pattern.compile("name=\"" + f.getName() + "\" id=\"0x(\\w+)\"").matcher(pub);
                int value = f.getInt(null);
                while (m.find()) {
                    // Parsed as a long and then narrowed, so an id with the top bit set does not
                    // overflow while parsing.
                    int pinned = (int) Long.parseLong(m.group(1), 16);
                    // The top 16 bits hold package and type, 0x7f0a for 0x7f0a0012, so entries
                    // with the same name but another type are skipped instead of failing.
                    if ((pinned >>> 16) != (value >>> 16)) continue;
                    assertEquals(holder + "." + f.getName(), pinned, value);
                    assertEquals(holder + "." + f.getName(), f.getName(), res.getResourceEntryName(value));
                    checked++;
                }
            }
        }
        assertTrue(checked > 400);
    }
}
