/*
 * Turns an Android layout resource id and its inflated root view into the matching ViewDataBinding
 * object, and answers the other lookups that the DataBinderMapper base class declares. A static
 * SparseIntArray first translates each known R.layout id into a small local code from 1 to 29.
 * getDataBinder switches on that code, checks the root view's tag against the one tag string
 * expected for that layout, and constructs the binding. getLayoutId goes the other way, from tag
 * string to R.layout id, through a separate HashMap, and convertBrIdToString reads a one-entry
 * table of variable names. The two tables and the switch must list the same 29 layouts with
 * identical tag strings, or the lookups disagree.
 */
package com.dormeno.semerkandtakvimi;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.databinding.ActivityReadEbooksBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentCustomEbookDetailBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentCustomEbooksBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratChaptersBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratPageBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbookDetailBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbookPageBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbooksBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentHatimBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentLikedConciseWordBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentMyHatimBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentSubscriptionBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAccountBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAlarmTonesBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationChangePasswordBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationErrorBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationResetPasswordBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationSingInBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationSingUpBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationSmsBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserBackgroundImageBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.LayoutEBookBookmarkListBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.LayoutEBookSettingsBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.ListItemEBooksBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.ListItemLikedConciseWordBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.ListItemQuranReaderBindingImpl;
import com.dormeno.semerkandtakvimi.databinding.ListItemUserAlarmTonesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static tables and no instance fields, so every instance shares the same lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 29 without gaps and 0 is left unused. SparseIntArray.get returns 0
   * for a missing key, and getDataBinder reads 0 as "not a layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYREADEBOOKS = 1;

  private static final int LAYOUT_FRAGMENTCUSTOMEBOOKDETAIL = 2;

  private static final int LAYOUT_FRAGMENTCUSTOMEBOOKS = 3;

  private static final int LAYOUT_FRAGMENTDELAILULHAYRAT = 4;

  private static final int LAYOUT_FRAGMENTDELAILULHAYRATCHAPTERS = 5;

  private static final int LAYOUT_FRAGMENTDELAILULHAYRATPAGE = 6;

  private static final int LAYOUT_FRAGMENTEBOOKDETAIL = 7;

  private static final int LAYOUT_FRAGMENTEBOOKPAGE = 8;

  private static final int LAYOUT_FRAGMENTEBOOKS = 9;

  private static final int LAYOUT_FRAGMENTHATIM = 10;

  private static final int LAYOUT_FRAGMENTLIKEDCONCISEWORD = 11;

  private static final int LAYOUT_FRAGMENTMYHATIM = 12;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 13;

  private static final int LAYOUT_FRAGMENTUSERACCOUNT = 14;

  private static final int LAYOUT_FRAGMENTUSERALARMTONES = 15;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATION = 16;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONCHANGEPASSWORD = 17;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONERROR = 18;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONRESETPASSWORD = 19;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGIN = 20;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGUP = 21;

  private static final int LAYOUT_FRAGMENTUSERAUTHENTICATIONSMS = 22;

  private static final int LAYOUT_FRAGMENTUSERBACKGROUNDIMAGE = 23;

  private static final int LAYOUT_LAYOUTEBOOKBOOKMARKLIST = 24;

  private static final int LAYOUT_LAYOUTEBOOKSETTINGS = 25;

  private static final int LAYOUT_LISTITEMEBOOKS = 26;

  private static final int LAYOUT_LISTITEMLIKEDCONCISEWORD = 27;

  private static final int LAYOUT_LISTITEMQURANREADER = 28;

  /**
   * Highest local code. The switch in getDataBinder has one case for each code from 1 up to this
   * one.
   */
  private static final int LAYOUT_LISTITEMUSERALARMTONES = 29;

  /**
   * Keyed by R.layout id, valued by local code. The initial capacity of 29 equals the number of
   * put calls below, so filling it needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table.
    // Each R.layout id must appear only once, because a second put for the same id would replace
    // the earlier code.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_read_ebooks, LAYOUT_ACTIVITYREADEBOOKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_ebook_detail, LAYOUT_FRAGMENTCUSTOMEBOOKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_ebooks, LAYOUT_FRAGMENTCUSTOMEBOOKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delailul_hayrat, LAYOUT_FRAGMENTDELAILULHAYRAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delailul_hayrat_chapters, LAYOUT_FRAGMENTDELAILULHAYRATCHAPTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delailul_hayrat_page, LAYOUT_FRAGMENTDELAILULHAYRATPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ebook_detail, LAYOUT_FRAGMENTEBOOKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ebook_page, LAYOUT_FRAGMENTEBOOKPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ebooks, LAYOUT_FRAGMENTEBOOKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hatim, LAYOUT_FRAGMENTHATIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_liked_concise_word, LAYOUT_FRAGMENTLIKEDCONCISEWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_hatim, LAYOUT_FRAGMENTMYHATIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_account, LAYOUT_FRAGMENTUSERACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_alarm_tones, LAYOUT_FRAGMENTUSERALARMTONES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication, LAYOUT_FRAGMENTUSERAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_change_password, LAYOUT_FRAGMENTUSERAUTHENTICATIONCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_error, LAYOUT_FRAGMENTUSERAUTHENTICATIONERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_reset_password, LAYOUT_FRAGMENTUSERAUTHENTICATIONRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_sing_in, LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_sing_up, LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_authentication_sms, LAYOUT_FRAGMENTUSERAUTHENTICATIONSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_background_image, LAYOUT_FRAGMENTUSERBACKGROUNDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_e_book_bookmark_list, LAYOUT_LAYOUTEBOOKBOOKMARKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_e_book_settings, LAYOUT_LAYOUTEBOOKSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_e_books, LAYOUT_LISTITEMEBOOKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_liked_concise_word, LAYOUT_LISTITEMLIKEDCONCISEWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_quran_reader, LAYOUT_LISTITEMQURANREADER);
    // Last entry. A new layout needs a put here, a new constant, a switch case and a tag entry in
    // InnerLayoutIdLookup, or one of the lookups will miss it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_user_alarm_tones, LAYOUT_LISTITEMUSERALARMTONES);
  }

  /**
   * Returns a new binding for a single-root layout, or null when layoutId is not one of the 29
   * known here. Example: R.layout.fragment_hatim looks up to 10, the tag "layout/fragment_hatim_0"
   * passes, and a FragmentHatimBindingImpl is built from component and view. The same layout with
   * any other non-null tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id yields 0, which skips the whole block and falls through to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // view is dereferenced only after the id is known, so a null view throws
      // NullPointerException here but returns null for an unknown layout id.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is reported with RuntimeException. A tag that is present but wrong is
        // reported by each case with IllegalArgumentException instead.
        throw new RuntimeException("view must have a tag");
      }
      // The lookup table holds only codes 1 to 29, and each has a case that either returns or
      // throws, so no call leaves this switch normally.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYREADEBOOKS: {
          // equals is called on the literal, so it works for a tag of any type. The match is
          // exact: a non-String tag, or a string with a different suffix, fails even if it names
          // the same layout.
          if ("layout/activity_read_ebooks_0".equals(tag)) {
            return new ActivityReadEbooksBindingImpl(component, view);
          }
          // The received tag is appended to the message to show what the view actually carried.
          throw new IllegalArgumentException("The tag for activity_read_ebooks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMEBOOKDETAIL: {
          if ("layout/fragment_custom_ebook_detail_0".equals(tag)) {
            return new FragmentCustomEbookDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_ebook_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMEBOOKS: {
          if ("layout/fragment_custom_ebooks_0".equals(tag)) {
            return new FragmentCustomEbooksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_ebooks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELAILULHAYRAT: {
          if ("layout/fragment_delailul_hayrat_0".equals(tag)) {
            return new FragmentDelailulHayratBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delailul_hayrat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELAILULHAYRATCHAPTERS: {
          if ("layout/fragment_delailul_hayrat_chapters_0".equals(tag)) {
            return new FragmentDelailulHayratChaptersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delailul_hayrat_chapters is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELAILULHAYRATPAGE: {
          if ("layout/fragment_delailul_hayrat_page_0".equals(tag)) {
            return new FragmentDelailulHayratPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delailul_hayrat_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEBOOKDETAIL: {
          if ("layout/fragment_ebook_detail_0".equals(tag)) {
            return new FragmentEbookDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ebook_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEBOOKPAGE: {
          if ("layout/fragment_ebook_page_0".equals(tag)) {
            return new FragmentEbookPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ebook_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEBOOKS: {
          if ("layout/fragment_ebooks_0".equals(tag)) {
            return new FragmentEbooksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ebooks is invalid. Received: " + tag);
        }
        // Same pattern as every case. The literal here must equal the key stored for this layout
        // in InnerLayoutIdLookup, or getLayoutId and this check would disagree.
        case  LAYOUT_FRAGMENTHATIM: {
          if ("layout/fragment_hatim_0".equals(tag)) {
            return new FragmentHatimBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hatim is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIKEDCONCISEWORD: {
          if ("layout/fragment_liked_concise_word_0".equals(tag)) {
            return new FragmentLikedConciseWordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_liked_concise_word is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYHATIM: {
          if ("layout/fragment_my_hatim_0".equals(tag)) {
            return new FragmentMyHatimBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_hatim is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTION: {
          if ("layout/fragment_subscription_0".equals(tag)) {
            return new FragmentSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERACCOUNT: {
          if ("layout/fragment_user_account_0".equals(tag)) {
            return new FragmentUserAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERALARMTONES: {
          if ("layout/fragment_user_alarm_tones_0".equals(tag)) {
            return new FragmentUserAlarmTonesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_alarm_tones is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATION: {
          if ("layout/fragment_user_authentication_0".equals(tag)) {
            return new FragmentUserAuthenticationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONCHANGEPASSWORD: {
          if ("layout/fragment_user_authentication_change_password_0".equals(tag)) {
            return new FragmentUserAuthenticationChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONERROR: {
          if ("layout/fragment_user_authentication_error_0".equals(tag)) {
            return new FragmentUserAuthenticationErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_error is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONRESETPASSWORD: {
          if ("layout/fragment_user_authentication_reset_password_0".equals(tag)) {
            return new FragmentUserAuthenticationResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_reset_password is invalid. Received: " + tag);
        }
        // The tag literal and the layout name must match the resource name exactly as spelled,
        // since both lookups compare whole strings.
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGIN: {
          if ("layout/fragment_user_authentication_sing_in_0".equals(tag)) {
            return new FragmentUserAuthenticationSingInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_sing_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONSINGUP: {
          if ("layout/fragment_user_authentication_sing_up_0".equals(tag)) {
            return new FragmentUserAuthenticationSingUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_sing_up is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERAUTHENTICATIONSMS: {
          if ("layout/fragment_user_authentication_sms_0".equals(tag)) {
            return new FragmentUserAuthenticationSmsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_authentication_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERBACKGROUNDIMAGE: {
          if ("layout/fragment_user_background_image_0".equals(tag)) {
            return new FragmentUserBackgroundImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_background_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEBOOKBOOKMARKLIST: {
          if ("layout/layout_e_book_bookmark_list_0".equals(tag)) {
            return new LayoutEBookBookmarkListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_e_book_bookmark_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEBOOKSETTINGS: {
          if ("layout/layout_e_book_settings_0".equals(tag)) {
            return new LayoutEBookSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_e_book_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEBOOKS: {
          if ("layout/list_item_e_books_0".equals(tag)) {
            return new ListItemEBooksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_e_books is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLIKEDCONCISEWORD: {
          if ("layout/list_item_liked_concise_word_0".equals(tag)) {
            return new ListItemLikedConciseWordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_liked_concise_word is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMQURANREADER: {
          if ("layout/list_item_quran_reader_0".equals(tag)) {
            return new ListItemQuranReaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_quran_reader is invalid. Received: " + tag);
        }
        // Final case, for the highest local code, 29.
        case  LAYOUT_LISTITEMUSERALARMTONES: {
          if ("layout/list_item_user_alarm_tones_0".equals(tag)) {
            return new ListItemUserAlarmTonesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_user_alarm_tones is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. null tells the caller this
    // mapper has no binding for that id.
    return null;
  }

  /**
   * Multi-root overload. A null or empty array returns null without any lookup. For a known layout
   * it checks only the first view's tag and throws if that tag is null. No path builds a binding,
   * so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read and the other elements are not inspected. A null first element
      // throws NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout id, returning 0 for a null or unrecognized
   * tag. Example: "layout/fragment_ebooks_0" gives R.layout.fragment_ebooks, while
   * "layout/fragment_ebooks_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Short-circuits a null tag. The map holds no null key, so the result would be 0 either way.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map stores boxed Integers. A miss gives null, which is turned into 0 before unboxing, so
    // no NullPointerException can occur.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id, or null for any id other than 0, since
   * SparseArray.get yields null for a missing key. Example: 0 gives "_all", while 3 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on every call. The list holds a fresh instance of the androidx
   * base adapters mapper, declared as the single dependency of this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built on the first access to InnerBrLookup, which only
   * convertBrIdToString makes, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, matching the capacity of 1.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse table for getLayoutId, keyed by the same tag strings that getDataBinder compares
   * against. Like InnerBrLookup, it is initialized on first use, here by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 29 is an initial size, not a limit. new HashMap(29) rounds to 32 buckets with a resize
     * threshold of 24 under the default 0.75 load factor, so the 29 puts below trigger one resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each key must be unique and identical to a literal in getDataBinder's switch. A duplicate
      // key would overwrite the earlier layout id.
      sKeys.put("layout/activity_read_ebooks_0", R.layout.activity_read_ebooks);
      sKeys.put("layout/fragment_custom_ebook_detail_0", R.layout.fragment_custom_ebook_detail);
      sKeys.put("layout/fragment_custom_ebooks_0", R.layout.fragment_custom_ebooks);
      sKeys.put("layout/fragment_delailul_hayrat_0", R.layout.fragment_delailul_hayrat);
      sKeys.put("layout/fragment_delailul_hayrat_chapters_0", R.layout.fragment_delailul_hayrat_chapters);
      sKeys.put("layout/fragment_delailul_hayrat_page_0", R.layout.fragment_delailul_hayrat_page);
      sKeys.put("layout/fragment_ebook_detail_0", R.layout.fragment_ebook_detail);
      sKeys.put("layout/fragment_ebook_page_0", R.layout.fragment_ebook_page);
      sKeys.put("layout/fragment_ebooks_0", R.layout.fragment_ebooks);
      sKeys.put("layout/fragment_hatim_0", R.layout.fragment_hatim);
      sKeys.put("layout/fragment_liked_concise_word_0", R.layout.fragment_liked_concise_word);
      sKeys.put("layout/fragment_my_hatim_0", R.layout.fragment_my_hatim);
      sKeys.put("layout/fragment_subscription_0", R.layout.fragment_subscription);
      sKeys.put("layout/fragment_user_account_0", R.layout.fragment_user_account);
      sKeys.put("layout/fragment_user_alarm_tones_0", R.layout.fragment_user_alarm_tones);
      sKeys.put("layout/fragment_user_authentication_0", R.layout.fragment_user_authentication);
      sKeys.put("layout/fragment_user_authentication_change_password_0", R.layout.fragment_user_authentication_change_password);
      sKeys.put("layout/fragment_user_authentication_error_0", R.layout.fragment_user_authentication_error);
      sKeys.put("layout/fragment_user_authentication_reset_password_0", R.layout.fragment_user_authentication_reset_password);
      sKeys.put("layout/fragment_user_authentication_sing_in_0", R.layout.fragment_user_authentication_sing_in);
      sKeys.put("layout/fragment_user_authentication_sing_up_0", R.layout.fragment_user_authentication_sing_up);
      sKeys.put("layout/fragment_user_authentication_sms_0", R.layout.fragment_user_authentication_sms);
      sKeys.put("layout/fragment_user_background_image_0", R.layout.fragment_user_background_image);
      sKeys.put("layout/layout_e_book_bookmark_list_0", R.layout.layout_e_book_bookmark_list);
      sKeys.put("layout/layout_e_book_settings_0", R.layout.layout_e_book_settings);
      sKeys.put("layout/list_item_e_books_0", R.layout.list_item_e_books);
      sKeys.put("layout/list_item_liked_concise_word_0", R.layout.list_item_liked_concise_word);
      sKeys.put("layout/list_item_quran_reader_0", R.layout.list_item_quran_reader);
      // Last entry. Counted with the others it makes 29, the same number of layouts as
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/list_item_user_alarm_tones_0", R.layout.list_item_user_alarm_tones);
    }
  }
}
