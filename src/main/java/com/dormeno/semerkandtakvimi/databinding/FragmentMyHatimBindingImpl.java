/*
 * Binds the views of the MyHatim layout: a RelativeLayout root holding a ListView, a ProgressBar
 * and a no-result layout with its text. No variables are declared, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear mDirtyFlags.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public class FragmentMyHatimBindingImpl extends FragmentMyHatimBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // View ids map to slots 1 to 4 of the bindings array; slot 0 is the root, which gives five
        // slots.
        sViewsWithIds.put(R.id.hatimList, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.noResultLayout, 3);
        sViewsWithIds.put(R.id.noResultText, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;


    public FragmentMyHatimBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMyHatimBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order matches the base constructor: slot 1 is the list, 3 the no-result layout,
        // 4 its text and 2 the progress bar.
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            );
        // The root has no field in the base binding, so it is kept here from slot 0 and its layout
        // tag is cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting this single flag makes hasPendingBindings true until executeBindings
                // runs.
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
        // Any variable id reports success and nothing is stored, because the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
