/*
 * Maps drawable resource ids to the tint colour lists used when they are drawn, and applies a
 * colour filter to a drawable. The no-argument constructor fills six id groups. getTintList checks
 * a resource id against single ids first and then against three of those groups. It returns a
 * ColorStateList built from theme attributes or a colour resource, or null when nothing matches.
 * createButtonTint is the shared builder for the three button shapes, and setTintColor turns a
 * colour and blend mode into a cached filter.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.vellalor.bm_control.R;

import java.io.Serializable;
import java.util.Objects;

public final class DrawableTintHelper {

    /**
     * Holds the int[] of text-field drawable ids when built by the no-argument constructor, or the
     * Delegate passed to the other constructor.
     */
    public final Object textFieldIds;

    public Object searchIconIds;

    public Serializable editTextIds;

    public Object popupIds;

    public Object tabIds;

    /**
     * An int[] of checkbox and radio drawable ids, or DefaultState.INSTANCE when built from a
     * Delegate.
     */
    public Object checkableIds;

    public DrawableTintHelper() {
        textFieldIds = new int[]{
                R.drawable.abc_textfield_search_default_mtrl_alpha,
                R.drawable.abc_textfield_default_mtrl_alpha,
                R.drawable.abc_ab_share_pack_mtrl_alpha
        };
        searchIconIds = new int[]{
                R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha,
                R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha,
                R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha
        };
        editTextIds = new int[]{
                R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha,
                R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material,
                R.drawable.abc_text_select_handle_left_mtrl_dark,
                R.drawable.abc_text_select_handle_middle_mtrl_dark,
                R.drawable.abc_text_select_handle_right_mtrl_dark,
                R.drawable.abc_text_select_handle_left_mtrl_light,
                R.drawable.abc_text_select_handle_middle_mtrl_light,
                R.drawable.abc_text_select_handle_right_mtrl_light
        };
        popupIds = new int[]{
                R.drawable.abc_popup_background_mtrl_mult,
                R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult
        };
        tabIds = new int[]{
                R.drawable.abc_tab_indicator_material,
                R.drawable.abc_textfield_search_material
        };
        checkableIds = new int[]{
                R.drawable.abc_btn_check_material,
                R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim,
                R.drawable.abc_btn_radio_material_anim
        };
    }

    /**
     * Linear scan that stops at the first hit and returns false for an empty array; for example,
     * ids {5, 9} with resid 9 returns true on the second element.
     */
    public static boolean containsId(int[] ids, int resid) {
        for (int id : ids) {
            if (id == resid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-entry list, and ColorStateList uses the first entry whose states match, so the
     * order matters. Disabled comes first, then pressed and focused, both with the highlight
     * blended over tintColor. emptyState is last, holding the plain tintColor as the fallback.
     */
    public static ColorStateList createButtonTint(Context context, int tintColor) {
        int highlightColor = ThemeColors.resolveColorAttr(context, R.attr.colorControlHighlight);
        int[][] states = new int[4][];
        int[] colors = new int[4];

        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal);
        states[0] = ThemeColors.stateDisabled;

        colors[1] = ColorBlender.blend(highlightColor, tintColor);
        states[1] = ThemeColors.statePressed;

        colors[2] = ColorBlender.blend(highlightColor, tintColor);
        states[2] = ThemeColors.stateFocused;

        colors[3] = tintColor;
        states[3] = ThemeColors.emptyState;

        return new ColorStateList(states, colors);
    }

    public static void setTintColor(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate gives the drawable its own state, so the filter does not reach other drawables
        // that share the same constant state.
        if (DrawableMutator.shouldMutate(drawable)) {
            drawable = drawable.mutate();
        }

        // A null mode falls back to TintMode.defaultMode before the filter lookup.
        if (mode == null) {
            mode = TintMode.defaultMode;
        }
        PorterDuff.Mode defaultMode = TintMode.defaultMode;

        PorterDuffColorFilter filter;
        // Filter lookups are serialized on the TintMode class lock.
        synchronized (TintMode.class) {
            filter = ColorFilterCache.getFilter(color, mode);
        }
        drawable.setColorFilter(filter);
    }

    /**
     * Tries each case in order and returns on the first match; an id found nowhere gives null, so
     * callers must handle a missing tint.
     */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return context.getColorStateList(R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return context.getColorStateList(R.color.abc_tint_switch_track);
        }
        // The thumb list has three entries: disabled, checked with colorControlActivated, and the
        // default. When colorSwitchThumbNormal is missing or not stateful, disabled uses
        // getDisabledColor and the default is the attribute colour. Otherwise both come from that
        // list, with transparent as the fallback if it has no disabled colour.
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];

            ColorStateList srcColors = ThemeColors.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
            if (srcColors == null || !srcColors.isStateful()) {
                states[0] = ThemeColors.stateDisabled;
                colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.stateChecked;
                colors[1] = ThemeColors.resolveColorAttr(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.emptyState;
                colors[2] = ThemeColors.resolveColorAttr(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = ThemeColors.stateDisabled;
                colors[0] = srcColors.getColorForState(states[0], Color.TRANSPARENT);
                states[1] = ThemeColors.stateChecked;
                colors[1] = ThemeColors.resolveColorAttr(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.emptyState;
                colors[2] = srcColors.getDefaultColor();
            }

            return new ColorStateList(states, colors);
        }
        // The three button drawables differ only in base tint: colorButtonNormal, transparent for
        // borderless, and colorAccent for coloured.
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeColors.resolveColorAttr(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonTint(context, Color.TRANSPARENT);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, ThemeColors.resolveColorAttr(context, R.attr.colorAccent));
        }

        // Both spinner drawables share one colour resource.
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return context.getColorStateList(R.color.abc_tint_spinner);
        }

        // Group lookups run only after all the single-id checks above have failed.
        if (containsId((int[]) searchIconIds, resId)) {
            return ThemeColors.resolveColorStateList(context, R.attr.colorControlNormal);
        }
        if (containsId((int[]) tabIds, resId)) {
            return context.getColorStateList(R.color.abc_tint_default);
        }
        if (containsId((int[]) checkableIds, resId)) {
            return context.getColorStateList(R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return context.getColorStateList(R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Stores the non-null delegate in textFieldIds and sets checkableIds to DefaultState.INSTANCE;
     * searchIconIds, editTextIds, popupIds and tabIds stay null.
     */
    public DrawableTintHelper(Delegate delegate) {
        Objects.requireNonNull(delegate);
        this.textFieldIds = delegate;
        checkableIds = DefaultState.INSTANCE;
    }
}
