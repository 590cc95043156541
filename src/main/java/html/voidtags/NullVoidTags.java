/*
 * Supplies one shared TagLookup that finds no tags: item lookup gives null, every match test fails
 * and every index search returns -1.
 */
package html.voidtags;

/**
 * An empty {@link TagLookup} which matches nothing.
 */
public final class NullVoidTags extends TagLookup {
  private NullVoidTags(NullVoidTags parent) {
    super(parent);
  }

  /**
   * Built once, with a null parent, when the class loads; getNullInstance returns this same object
   * each time.
   */
  static final NullVoidTags instance2 = new NullVoidTags(null);

  public static NullVoidTags getNullInstance() {
    return instance2;
  }

  public static String getName() {
    return TagLookup.getName();
  }

  public static String getDescription() {
    return TagLookup.getDescription();
  }

  @Override
  protected Object getItem(int index) {
    return null;
  }

  @Override
  protected boolean matches(String name, int index, Object matched) {
    return false;
  }

  @Override
  protected int indexOf(String anchor) {
    return -1;
  }
}
