/*
 * Builds the concrete binding for the reset-password layout by finding its widgets once and
 * passing them up to the abstract binding. The layout has no variables or observed fields, so the
 * invalidateAll, requestRebind and executeBindings cycle only sets and clears a flag.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public class FragmentUserAuthenticationResetPasswordBindingImpl extends FragmentUserAuthenticationResetPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0, which no id
        // claims here, holds the layout's root view, giving 9 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinnerCountryCode, 1);
        sViewsWithIds.put(R.id.editTextGsmNumberLayout, 2);
        sViewsWithIds.put(R.id.editTextGsmNumber, 3);
        sViewsWithIds.put(R.id.editTextPasswordLayout, 4);
        sViewsWithIds.put(R.id.editTextPassword, 5);
        sViewsWithIds.put(R.id.editTextPasswordLayout2, 6);
        sViewsWithIds.put(R.id.editTextPassword2, 7);
        sViewsWithIds.put(R.id.buttonMoveOn, 8);
    }

    public FragmentUserAuthenticationResetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentUserAuthenticationResetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields are declared. The casts follow the parent constructor's parameter
        // order, so slot 8 becomes buttonMoveOn and slot 0 becomes root.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.AutoCompleteTextView) bindings[1]
            );
        // Clearing the root's tag and then calling setRootTag ties the root view to this binding
        // in place of its layout tag.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there is nothing to track except the whole
                // layout.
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
        // This layout has no variable ids, so the argument is ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a pass only marks the binding as up to date, and
        // hasPendingBindings then reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
