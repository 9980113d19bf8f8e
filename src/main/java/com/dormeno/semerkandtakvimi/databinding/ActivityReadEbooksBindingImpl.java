/*
 * Binds the read-ebooks activity layout. A static table tells the library which of ten slots each
 * view fills, the constructor casts those slots into the parent's fields, and dirty flags drive
 * rebinding. This layout binds no variables of its own, so most of the work is forwarding:
 * invalidation, pending checks and the lifecycle owner are each passed on to the two included
 * bindings, settings and bookmarks. Changes signalled by those includes arrive through
 * onFieldChange and set their own dirty bit. executeBindings clears every bit and then runs the
 * included bindings.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormeno.semerkandtakvimi.BR;

public class ActivityReadEbooksBindingImpl extends ActivityReadEbooksBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 is the root, 1 and 2 are the two ExpandableLayouts that host includes, 3
        // and 4 hold the included bindings, and 5 to 9 hold the views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // Slot 1, the settings ExpandableLayout, hosts the layout_e_book_settings include, and
        // that include's binding goes into slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"layout_e_book_settings"},
            new int[] {3},
            new int[] {com.dormeno.semerkandtakvimi.R.layout.layout_e_book_settings});
        // Slot 2, the bookmarks ExpandableLayout, hosts the bookmark list include, and that
        // include's binding goes into slot 4.
        sIncludes.setIncludes(2, 
            new String[] {"layout_e_book_bookmark_list"},
            new int[] {4},
            new int[] {com.dormeno.semerkandtakvimi.R.layout.layout_e_book_bookmark_list});
        // These views are located by resource id, and each id maps to a fixed slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.toolbar, 5);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.bottomBar, 6);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.locationPercent, 7);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.expandableLayoutArrow, 8);
        sViewsWithIds.put(com.dormeno.semerkandtakvimi.R.id.readerWebView, 9);
    }

    public ActivityReadEbooksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the ten-slot array that the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityReadEbooksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: id 0 is includedBookmarks and id 1 is
        // includedSettings, matching the cases in onFieldChange. The slots must follow the parent
        // constructor's parameter order, so slot 2 becomes bookmarksExpandable and slot 1 becomes
        // settingsExpandable.
        super(bindingComponent, root, 2
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.dormeno.semerkandtakvimi.databinding.LayoutEBookBookmarkListBinding) bindings[4]
            , (com.dormeno.semerkandtakvimi.databinding.LayoutEBookSettingsBinding) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.webkit.WebView) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            );
        // Drops the tag that was used to locate this view during mapping.
        this.bookmarksExpandable.setTag(null);
        // Registers each include as a child, so its change notifications reach onFieldChange here.
        setContainedBinding(this.includedBookmarks);
        setContainedBinding(this.includedSettings);
        this.root.setTag(null);
        this.settingsExpandable.setTag(null);
        // Stores this binding on the root view, which is how bind(view) finds it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces the initial all-ones value with only flag 2,
                // which belongs to no field and stands for a full refresh.
                mDirtyFlags = 0x4L;
        }
        // This binding's flags do not cover the included layouts, so each include is invalidated
        // separately.
        includedSettings.invalidateAll();
        includedBookmarks.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value before the
            // constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in an include counts even when this binding's own flags are clear.
        if (includedSettings.hasPendingBindings()) {
            return true;
        }
        if (includedBookmarks.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The includes get the same owner as this binding, so data they observe follows one
        // lifecycle.
        includedSettings.setLifecycleOwner(lifecycleOwner);
        includedBookmarks.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true is returned for every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 and 1 are the two includes registered in the constructor; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedBookmarks((com.dormeno.semerkandtakvimi.databinding.LayoutEBookBookmarkListBinding) object, fieldId);
            case 1 :
                return onChangeIncludedSettings((com.dormeno.semerkandtakvimi.databinding.LayoutEBookSettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedBookmarks(LayoutEBookBookmarkListBinding IncludedBookmarks, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change of the include sets flag 0; any specific field id returns
            // false and leaves the flags alone.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIncludedSettings(LayoutEBookSettingsBinding IncludedSettings, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        // Flag 1 marks the settings include, in the same way that flag 0 marks the
                        // bookmarks include.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the includes run, so a change signalled
            // during their pass sets a fresh bit and stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(includedSettings);
        executeBindingsOn(includedBookmarks);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedBookmarks
        flag 1 (0x2L): includedSettings
        flag 2 (0x4L): null
    flag mapping end*/
}
