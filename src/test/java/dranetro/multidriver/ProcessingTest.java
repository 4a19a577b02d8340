/*
 * Holds Processing to the answer format. A block needs both tags, an empty or missing block gives
 * null, rows split on LF or CRLF, fields split on '|' with empty ones kept, and only the first
 * block of a name is read.
 */
package dranetro.multidriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The wire format's rules, as ServiceAction reads every answer. */
public class ProcessingTest {

    private final Processing pr = new Processing();

    @Test
    public void aBlockIsFoundOnlyWithBothTags() {
        assertTrue(pr.parser_check("s", "<s></s><order>1</order>"));
        assertFalse(pr.parser_check("s", "<s>"));
        assertFalse(pr.parser_check("order", null));
        assertNull(pr.parser("order", null));
        assertNull(pr.parser("tarif", "<s></s><order>1</order>"));
    }

    @Test
    public void anEmptyBlockIsNull() {
        // Both tags are present but nothing lies between them, so rows[0] is empty and the result
        // is null.
        assertNull(pr.parser("order", "<s></s><order></order>"));
    }

    @Test
    public void rowsSplitOnLineEndsAndFieldsOnBarsKeepingEmptyOnes() {
        // The line end before </order> is trimmed away, so there are two rows, not three.
        // Splitting with limit -1 keeps trailing empty fields: "1||a|" gives four fields.
        String[][] rows = pr.parser("order", "<s></s><order>1||a|\r\n2|x||\n</order><tarif>T</tarif>");
        assertEquals(2, rows.length);
        assertArrayEquals(new String[]{"1", "", "a", ""}, rows[0]);
        assertArrayEquals(new String[]{"2", "x", "", ""}, rows[1]);
        assertArrayEquals(new String[]{"T"}, pr.parser("tarif", "<tarif>T</tarif>")[0]);
    }

    @Test
    public void theFirstBlockOfANameIsRead() {
        // With two message blocks, the first closing tag after the first opening tag ends the
        // block, so only "1" is read.
        assertEquals("1", pr.parser("message", "<message>1</message><message>2</message>")[0][0]);
    }
}
