/*
 * Builds the ebook detail binding by walking the inflated tree once with mapBindings. That walk
 * fills an array of views indexed by the numbers in sViewsWithIds, and the constructor passes
 * those views to the abstract parent. The class binds no variables and observes no fields, so the
 * dirty-flag cycle is short. The constructor marks the binding dirty and requests a rebind, and
 * executeBindings only clears the flags.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public class FragmentEbookDetailBindingImpl extends FragmentEbookDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // highest index is 11, and 11 plus one gives the array size of 12 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.bookDetailLayout, 2);
        sViewsWithIds.put(R.id.coverLayout, 3);
        sViewsWithIds.put(R.id.cover, 4);
        sViewsWithIds.put(R.id.downloadProgress, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.author, 7);
        sViewsWithIds.put(R.id.read, 8);
        sViewsWithIds.put(R.id.remove, 9);
        sViewsWithIds.put(R.id.bookSummaryTitle, 10);
        sViewsWithIds.put(R.id.bookSummary, 11);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentEbookDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentEbookDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot in the parent's parameter order, which differs from slot order. For
        // example, the author text view sits in slot 7 but is the first view argument.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit under the object lock so the requested rebind has
                // something to execute.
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
        // Reports any variable id as set even though nothing is stored, since the class has no
        // variable fields.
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
