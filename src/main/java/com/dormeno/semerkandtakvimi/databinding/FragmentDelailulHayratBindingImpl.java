/*
 * Concrete binding for the delailul hayrat fragment layout. It maps view ids to ten slots, casts
 * those slots into the parent's fields, and tracks one dirty flag. The layout has no includes,
 * variables or observed fields. So invalidation sets the flag and requests a rebind, and
 * executeBindings only clears it.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentDelailulHayratBindingImpl extends FragmentDelailulHayratBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts.
        sIncludes = null;
        // Slot 0 is the root, and the ids map to slots 1 to 9; the id play_icon fills the field
        // named playIcon.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.toolbar, 1);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.btnDrawerMenu, 2);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.title, 3);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.btnSettings, 4);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.btnBookmark, 5);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.iconBookmark, 6);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.viewPager, 7);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.btnPlay, 8);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.play_icon, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentDelailulHayratBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentDelailulHayratBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means nothing is observed. Slots follow the parent's parameter order; for example,
        // slot 5 becomes btnBookmark and slot 2 becomes btnDrawerMenu.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.dormeno.semerkandtakvimi.view.CalendarViewPager) bindings[7]
            );
        // The root RelativeLayout is kept in a private field, and its mapping tag is cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the binding on the root so that bind(view) can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag replaces the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and afterwards only after
            // another call to invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and every variableId is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, because there are no expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
