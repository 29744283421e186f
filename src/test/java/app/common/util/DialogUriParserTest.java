package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog link that PGC detail opens: query values decoded, missing texts empty, missing cancel values null. */
@RunWith(RobolectricTestRunner.class)
public class DialogUriParserTest {

    @Test
    public void parsesDecodedValuesAndDefaults() {
        DialogUriBean bean = DialogUriParser.Companion.parse(
                "jalroria-music://base/dialog?title=%E5%BC%80%E9%80%9A&content=a%20b&cancelTxt=No");
        assertEquals("开通", bean.getTitle());
        assertEquals("a b", bean.getContent());
        assertEquals("", bean.getSubmitText());
        assertEquals("", bean.getSubmitTargetUrl());
        assertEquals("No", bean.cancelText);
        assertNull(bean.cancelTargetUrl);
    }
}
