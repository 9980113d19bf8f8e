/*
 * Concrete settings binding that finds its views once and then keeps a single dirty bit. The
 * constructor asks mapBindings for a twelve-slot array, hands slots 1 to 11 to the parent
 * constructor in its parameter order, and keeps slot 0 (the top-level LinearLayout) in a private
 * field. It then tags the root and calls invalidateAll. Because the layout binds no variables,
 * executeBindings only resets the dirty flag, and all access to that flag happens inside
 * synchronized(this).
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormeno.semerkandtakvimi.R;

public class LayoutEBookSettingsBindingImpl extends LayoutEBookSettingsBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 1 to 11 in layout order, and slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settingsLayout, 1);
        sViewsWithIds.put(R.id.themeLayout, 2);
        sViewsWithIds.put(R.id.themeTitle, 3);
        sViewsWithIds.put(R.id.themeLight, 4);
        sViewsWithIds.put(R.id.themeDark, 5);
        sViewsWithIds.put(R.id.themePaper, 6);
        sViewsWithIds.put(R.id.fontTitle, 7);
        sViewsWithIds.put(R.id.reduceFont, 8);
        sViewsWithIds.put(R.id.fontSize, 9);
        sViewsWithIds.put(R.id.increaseFont, 10);
        sViewsWithIds.put(R.id.locationSeekBar, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutEBookSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 is the array length: eleven views with ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutEBookSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to fit the parent's parameters, for example fontSize is slot 9,
        // fontTitle is slot 7 and themeTitle is slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // The root layout is not one of the parent's public fields, so the Impl keeps it
        // privately.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is used because nothing else in this layout can become dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored, and any id reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no fields are observed, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions need evaluating, so a rebind only clears the dirty flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
