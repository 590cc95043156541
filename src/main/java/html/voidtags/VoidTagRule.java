package html.voidtags;

import java.util.Set;
import java.util.TreeSet;

/**
 * Description: Interface to set rules about voidTags of an html document.
 */
public interface VoidTagRule {
  /**
   * Returns true if anchor is a voidTag of an html document.
   *
   * @param namespace The html document namespace. Currently ignored.
   * @param anchor A String with an anchor. On an html document it would be the name of the tag.
   * @param publicId A String with an public id. Currently ignored.
   * @param xml Currently ignored.
   *
   * @return True if anchor is a voidTag for the specified html document.
   */
  boolean isVoidTag(String namespace, String anchor, String publicId, boolean xml);

  /**
   * Implements {@link VoidTagRule} with a set which contains the void tags.
   */
  class VoidTagSet implements VoidTagRule {
    protected final Set<String> tags;

    public VoidTagSet(Set<String> tags1) {
      // The set is kept by reference, not copied, so later changes to the caller's set change the
      // answers.
      tags = tags1;
    }

    @Override
    public boolean isVoidTag(String namespace, String anchor, String publicId, boolean xml) {
      // Only the anchor is consulted; the other arguments never affect the result.
      return tags.contains(anchor);
    }
  }

  /**
   * Implements {@link VoidTagRule} with the default void tags, compared case-insensitively.
   */
  class DefaultVoidTags extends VoidTagSet {
    private static final DefaultVoidTags instance = new DefaultVoidTags();

    protected DefaultVoidTags() {
      // The comparator makes lookups ignore case, so "BR" matches "br". It also means a null
      // anchor throws NullPointerException rather than returning false.
      super(new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
      tags.add("area");
      tags.add("base");
      tags.add("basefont");
      tags.add("br");
      tags.add("col");
      tags.add("frame");
      tags.add("hr");
      tags.add("input");
      tags.add("img");
      tags.add("isindex");
      tags.add("link");
      tags.add("meta");
      tags.add("param");
    }

    public static VoidTagRule.DefaultVoidTags getInstance() {
      return instance;
    }

  }
}
