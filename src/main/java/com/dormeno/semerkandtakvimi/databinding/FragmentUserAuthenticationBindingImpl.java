/*
 * Binds the authentication screen: a RelativeLayout root with a back image, a progress bar and a
 * LinearLayout that includes six sub-layouts, from sign-in to error. Each included layout gets its
 * own child binding, which is registered as a contained binding and observed as local fields 0 to
 * 5. Invalidation, pending-work checks, the lifecycle owner and binding execution are all passed
 * on to the six children through included().
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.BR;
import com.dormeno.semerkandtakvimi.R;

public class FragmentUserAuthenticationBindingImpl extends FragmentUserAuthenticationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are ten slots in all. setIncludes places the six layouts inside slot 1 and gives
        // them slots 2 to 7 in the listed order.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1,
            new String[] {"fragment_user_authentication_sing_in", "fragment_user_authentication_sing_up", "fragment_user_authentication_reset_password", "fragment_user_authentication_change_password", "fragment_user_authentication_sms", "fragment_user_authentication_error"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {R.layout.fragment_user_authentication_sing_in,
                R.layout.fragment_user_authentication_sing_up,
                R.layout.fragment_user_authentication_reset_password,
                R.layout.fragment_user_authentication_change_password,
                R.layout.fragment_user_authentication_sms,
                R.layout.fragment_user_authentication_error});
        // The back image and the progress bar take slots 8 and 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewBack, 8);
        sViewsWithIds.put(R.id.loading, 9);
    }

    public FragmentUserAuthenticationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentUserAuthenticationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the count of observed local fields, one for each included binding. The casts pair
        // each slot with its field, e.g. slot 5 is change password and slot 7 is the error layout.
        super(bindingComponent, root, 6
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (FragmentUserAuthenticationChangePasswordBinding) bindings[5]
            , (FragmentUserAuthenticationErrorBinding) bindings[7]
            , (FragmentUserAuthenticationResetPasswordBinding) bindings[4]
            , (FragmentUserAuthenticationSingInBinding) bindings[2]
            , (FragmentUserAuthenticationSingUpBinding) bindings[3]
            , (FragmentUserAuthenticationSmsBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Links each child to this binding, so the child's rebinds are driven from here.
        setContainedBinding(this.includeChangePassword);
        setContainedBinding(this.includeError);
        setContainedBinding(this.includeResetPassword);
        setContainedBinding(this.includeSingIn);
        setContainedBinding(this.includeSingUp);
        setContainedBinding(this.includeSms);
        // Clears the layout tags on the container and on the root view.
        this.includedLayouts.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private ViewDataBinding[] included() {
        // The order matches the include order declared above.
        return new ViewDataBinding[] {includeSingIn, includeSingUp, includeResetPassword, includeChangePassword, includeSms, includeError};
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 marks this binding itself as dirty; each child is then invalidated on its
                // own.
                mDirtyFlags = 0x40L;
        }
        for (ViewDataBinding b : included()) b.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first, then each child's pending work.
        for (ViewDataBinding b : included()) {
            if (b.hasPendingBindings()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        for (ViewDataBinding b : included()) b.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only each child binding as a whole (BR._all) is tracked, e.g. localFieldId 3 sets bit
        // 0x8. Any other field or id is ignored, and the method returns false.
        if (localFieldId >= 0 && localFieldId < 6 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The flags are cleared before the children run, so a change raised meanwhile marks the
        // binding dirty again.
        for (ViewDataBinding b : included()) executeBindingsOn(b);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flags 0-5: the six included bindings
        flag 6 (0x40L): null
    flag mapping end*/
}
