/*
 * Checks that the default void-tag rule matches BR and img whatever their case and rejects div,
 * while the null rule does not match br.
 */
package html.voidtags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VoidTagsTest {
  @Test
  public void defaultTagsIgnoreCaseAndNullLookupMatchesNothing() {
    VoidTagRule rule = VoidTagRule.DefaultVoidTags.getInstance();
    assertTrue(rule.isVoidTag(null, "BR", null, false));
    assertTrue(rule.isVoidTag(null, "img", null, true));
    assertFalse(rule.isVoidTag(null, "div", null, false));
    assertFalse(NullVoidTags.getNullInstance().isVoidTag(null, "br", null, false));
  }
}
