/*
 * Resolves colours from theme attributes through a shared one-element attribute array and
 * styled-attribute lookups, recycling each TypedArray in a finally block. getDisabledColor prefers
 * the disabled-state colour of a stateful colour list. Otherwise it scales the alpha of the
 * attribute's plain colour by the theme's disabledAlpha.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

public abstract class ThemeColors {
  /**
   * One TypedValue per thread is created on first use and reused for every later disabledAlpha
   * lookup.
   */
  public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
  public static final int[] stateDisabled = new int[] {-android.R.attr.state_enabled};
  public static final int[] stateFocused = new int[] {android.R.attr.state_focused};
  public static final int[] statePressed = new int[] {android.R.attr.state_pressed};
  public static final int[] stateChecked = new int[] {android.R.attr.state_checked};
  public static final int[] emptyState = new int[0];
  /**
   * Both resolve methods write the requested attribute here before calling obtainStyledAttributes,
   * so each lookup reads exactly one attribute, at index 0.
   */
  public static final int[] attrBuffer = new int[1];

  public static int getDisabledColor(Context context, int attr) {
    ColorStateList colors = resolveColorStateList(context, attr);
    if (colors != null && colors.isStateful()) {
      return colors.getColorForState(stateDisabled, colors.getDefaultColor());
    }

    TypedValue alpha = typedValueCache.get();
    if (alpha == null) {
      alpha = new TypedValue();
      typedValueCache.set(alpha);
    }

    context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, alpha, true);
    float disabledAlpha = alpha.getFloat();
    int baseColor = resolveColorAttr(context, attr);
    // Example: base colour 0xFF336699 with disabledAlpha 0.5 gives round(127.5) = 128, so the
    // result is 0x80336699 with the RGB bits kept.
    int disabledColorAlpha = Math.round((float) Color.alpha(baseColor) * disabledAlpha);
    // 仅读取静态字段，不使用其值
    int sentinel = ColorUtilsCompat.sentinel;
    if (disabledColorAlpha >= 0 && disabledColorAlpha <= 255) {
      return baseColor & 0xffffff | disabledColorAlpha << 24;
    }
    Failures.illegalArgument("alpha must be between 0 and 255.");
    return 0;
  }

  public static int resolveColorAttr(Context context, int attr) {
    attrBuffer[0] = attr;
    TypedArray a = context.obtainStyledAttributes((AttributeSet) null, attrBuffer);
    try {
      // An attribute with no value yields the default 0.
      return a.getColor(0, 0);
    } finally {
      a.recycle();
    }
  }

  public static ColorStateList resolveColorStateList(Context context, int attr) {
    attrBuffer[0] = attr;
    TypedArray a = context.obtainStyledAttributes((AttributeSet) null, attrBuffer);
    try {
      // A resource reference is loaded through context.getColorStateList. Otherwise, or if that
      // returns null, the TypedArray converts the value itself, which covers a plain colour and
      // gives null for an unset attribute.
      if (a.hasValue(0)) {
        int resId = a.getResourceId(0, 0);
        if (resId != 0) {
          // 仅读取静态字段，不使用其值
          int sentinel = ResourceIdHolder.sentinel;
          ColorStateList possibleColorStateList = context.getColorStateList(resId);
          if (possibleColorStateList != null) {
            return possibleColorStateList;
          }
        }
      }
      return a.getColorStateList(0);
    } finally {
      a.recycle();
    }
  }
}
