package html.voidtags;

/**
 * Base of the void-tag lookups: a subclass tells where an anchor stands ({@link #indexOf}), what it
 * holds there ({@link #getItem}) and whether that entry matches; an anchor it doesn't know is asked
 * of the parent lookup.
 */
public abstract class TagLookup implements VoidTagRule {
  private final TagLookup parent;

  protected TagLookup(TagLookup parent) {
    this.parent = parent;
  }

  public static String getName() {
    return "TagLookup";
  }

  public static String getDescription() {
    return "Looks up whether an html tag is a void tag";
  }

  protected abstract Object getItem(int index);

  protected abstract boolean matches(String name, int index, Object matched);

  protected abstract int indexOf(String anchor);

  @Override
  public boolean isVoidTag(String namespace, String anchor, String publicId, boolean xml) {
    int index = indexOf(anchor);
    if (index >= 0 && matches(anchor, index, getItem(index))) {
      return true;
    }
    return parent != null && parent.isVoidTag(namespace, anchor, publicId, xml);
  }
}
